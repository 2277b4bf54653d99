package localserver;

import com.cmcc.sso.sdk.auth.AuthnHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Stand-in for the operator's weather service, /weather/service: a multipart POST whose "json"
 * part is "sec-" + Base64(3DES-CBC(request JSON)) with the key the client and the service share.
 * It answers /weather/queryTrend with the forecast of the region asked for (respCode 2000), or
 * 4004 for a region it has no data for and 4001 without a token the sign-in stand-in (AuthnHelper) issued.
 */
public final class WeatherServer {
    private static final String SHARED_KEY = "YOUR_3DES_KEY_PLACEHOLDER";
    /** Region → three days of weather, temperature. */
    private static final String[][] FORECASTS = {
            {"北京", "晴", "-3~8", "多云", "-2~9", "小雪", "-5~2"},
            {"上海", "阴", "6~12", "小雨", "7~11", "多云", "5~13"}};

    /** The decrypted requests received. */
    public static final List<JsonObject> REQUESTS = new ArrayList<>();

    private WeatherServer() {
    }

    public static void start() {
        synchronized (REQUESTS) {
            REQUESTS.clear();
        }
        LocalServer.register("/weather/", WeatherServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(LocalServer.readBody(exchange), "ISO-8859-1");
        int start = body.indexOf("sec-");
        JsonObject request;
        try {
            String sealed = body.substring(start + 4, body.indexOf("\r\n--", start)).trim();
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(SHARED_KEY.getBytes("UTF-8"))),
                    new IvParameterSpec("01234567".getBytes("UTF-8")));
            request = JsonParser.parseString(new String(cipher.doFinal(Base64.getMimeDecoder().decode(sealed)), "UTF-8"))
                    .getAsJsonObject();
        } catch (Exception e) {
            LocalServer.reply(exchange, 400, "text/plain", "bad request".getBytes("UTF-8"));
            return;
        }
        synchronized (REQUESTS) {
            REQUESTS.add(request);
        }
        JsonObject header = new JsonObject();
        JsonObject reply = new JsonObject();
        reply.add("mobileRespHeader", header);
        JsonObject auth = request.getAsJsonObject("mobileReqHeader").getAsJsonObject("authInfo");
        JsonObject reqBody = request.getAsJsonObject("mobileReqBody");
        String region = reqBody.getAsJsonObject("parameter").get("regionName").getAsString();
        String[] forecast = null;
        for (String[] f : FORECASTS) {
            forecast = region.startsWith(f[0]) ? f : forecast;
        }
        if (!auth.has("token") || !AuthnHelper.tokens().containsKey(auth.get("token").getAsString())) {
            header.addProperty("respCode", "4001");
            header.addProperty("respDesc", "token无效");
        } else if (forecast == null) {
            header.addProperty("respCode", "4004");
            header.addProperty("respDesc", "暂无" + region + "的天气");
        } else {
            header.addProperty("respCode", "2000");
            header.addProperty("respDesc", "成功");
            JsonArray days = new JsonArray();
            for (int i = 0; i < 3; i++) {
                JsonObject day = new JsonObject();
                day.addProperty("day", String.valueOf(i));
                day.addProperty("weather", forecast[1 + 2 * i]);
                day.addProperty("temperature", forecast[2 + 2 * i]);
                day.addProperty("lotemperature", forecast[2 + 2 * i].split("~")[0]);
                day.addProperty("hitemperature", forecast[2 + 2 * i].split("~")[1]);
                days.add(day);
            }
            JsonObject data = new JsonObject();
            data.add("weatherlist", days);
            JsonObject result = new JsonObject();
            result.add("data", data);
            reply.addProperty("mobileRespBody", result.toString());
        }
        LocalServer.reply(exchange, 200, "application/json;charset=utf-8", reply.toString().getBytes("UTF-8"));
    }
}
