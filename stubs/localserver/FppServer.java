package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the CMCC positioning server ("/fpp/"), as the positioning SDK stand-in
 * (com.cmcc.api.fpp.login.SecurityLogin) asks it: the cell "mcc,mnc,lac,cid" and the Wi-Fi BSSIDs
 * in view. It answers {errorCode, lon, lat, radius} in degrees from the ASS server's cell and Wi-Fi
 * table: errorCode 200 with the position, or 404 when the table knows neither.
 */
public final class FppServer {
    private FppServer() {
    }

    public static void start() {
        LocalServer.register("/fpp/", FppServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = ApServer.query(exchange.getRequestURI().getRawQuery());
        String wifi = "," + String.valueOf(query.get("wifi")).toLowerCase(Locale.ROOT) + ",";
        String[] place = AssServer.locate(String.valueOf(query.get("cell")), bssid -> wifi.contains("," + bssid + ","));
        JSONObject reply = new JSONObject();
        try {
            if (place == null) {
                reply.put("errorCode", 404);
            } else {
                reply.put("errorCode", 200).put("lon", Double.parseDouble(place[1])).put("lat", Double.parseDouble(place[2]))
                        .put("radius", Double.parseDouble(place[3]));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        LocalServer.reply(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }
}
