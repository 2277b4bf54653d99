package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the dial-report (emergency call location) service, /ers_ulp/: form POSTs whose
 * JSON field is Base64(DES-ECB(JSON)) keyed by the month ("yyyyMM", zero-padded to 8 bytes). SDKConService hands the SDK
 * its rescue numbers, a report token and the report address; SDKReportService keeps the reports
 * that carry a token it issued.
 */
public final class DialReportServer {
    private static final String[] RESCUE_NUMBERS = {"110", "119", "120", "122"};
    private static final Set<String> TOKENS = new HashSet<>();

    /** The reports received, decrypted. */
    public static final List<JsonObject> REPORTS = new ArrayList<>();

    private DialReportServer() {
    }

    public static void start() {
        synchronized (REPORTS) {
            REPORTS.clear();
        }
        LocalServer.register("/ers_ulp/", DialReportServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String sealed = null;
        for (String pair : new String(LocalServer.readBody(exchange), "UTF-8").split("&")) {
            if (pair.startsWith("JSON=")) {
                sealed = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        JsonObject request;
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(Arrays.copyOf(new SimpleDateFormat("yyyyMM").format(new Date()).getBytes("UTF-8"), 8))));
            request = JsonParser.parseString(new String(cipher.doFinal(Base64.getDecoder().decode(sealed)), "UTF-8"))
                    .getAsJsonObject();
        } catch (Exception e) {
            LocalServer.reply(exchange, 400, "text/plain", "bad request".getBytes("UTF-8"));
            return;
        }
        JsonObject reply = new JsonObject();
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/ers_ulp/SDKConService")) {
            String token = "ers-" + request.getAsJsonObject("header").get("post_seq_id").getAsString();
            synchronized (REPORTS) {
                TOKENS.add(token);
            }
            JsonArray numbers = new JsonArray();
            for (String n : RESCUE_NUMBERS) {
                JsonObject number = new JsonObject();
                number.addProperty("rescue_num", n);
                numbers.add(number);
            }
            JsonObject body = new JsonObject();
            body.addProperty("resid", "0");
            body.addProperty("resmsg", "ok");
            body.addProperty("ers_time_lang", token);
            body.addProperty("ers_time_post", "http://127.0.0.1:" + LocalServer.PORT + "/ers_ulp/SDKReportService");
            body.addProperty("rescue_nums", numbers.toString());
            reply.addProperty("rspbody", body.toString());
        } else if (path.equals("/ers_ulp/SDKReportService")) {
            synchronized (REPORTS) {
                if (!request.has("token") || !TOKENS.contains(request.get("token").getAsString())) {
                    LocalServer.reply(exchange, 403, "text/plain", "unknown token".getBytes("UTF-8"));
                    return;
                }
                REPORTS.add(request);
            }
            reply.addProperty("resid", "0");
        } else {
            LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        LocalServer.reply(exchange, 200, "application/json;charset=utf-8", reply.toString().getBytes("UTF-8"));
    }
}
