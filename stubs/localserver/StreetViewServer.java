package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the street view ("TrueVision") services, /sv/: the licence check /sv/verify, which
 * always refuses (it answers "false" to every key), and the list of cities that have street view,
 * /sv/city/gettruecitys, made from its few stations (name, number, centre "lon,lat", first
 * station). It serves no panoramas.
 */
public final class StreetViewServer {
    /** Station id, city, city number, pinyin, lon, lat. */
    private static final String[][] STATIONS = {
            {"000288-0-200907090052165932", "北京市", "110000", "beijing", "116.397477", "39.908692"},
            {"000288-0-200907090052170021", "北京市", "110000", "beijing", "116.401200", "39.908800"},
            {"000311-0-201005120931104417", "广州市", "440100", "guangzhou", "113.264385", "23.129112"}};

    private StreetViewServer() {
    }

    public static void start() {
        LocalServer.register("/sv/", StreetViewServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/sv/verify")) {
            LocalServer.reply(exchange, 200, "text/plain", "false".getBytes("UTF-8"));
        } else if (path.equals("/sv/city/gettruecitys")) {
            Map<String, String[]> cities = new LinkedHashMap<>();
            for (String[] s : STATIONS) {
                cities.putIfAbsent(s[2], s);
            }
            StringBuilder json = new StringBuilder("[");
            for (String[] s : cities.values()) {
                json.append(json.length() > 1 ? "," : "").append("{\"name\":\"").append(s[1]).append("\",\"cityno\":\"")
                        .append(s[2]).append("\",\"logo\":\"").append(s[3]).append(".png\",\"pinyin\":\"").append(s[3])
                        .append("\",\"citycenter\":\"").append(s[4]).append(',').append(s[5]).append("\",\"sid\":\"")
                        .append(s[0]).append("\"}");
            }
            LocalServer.reply(exchange, 200, "application/json;charset=utf-8", json.append(']').toString().getBytes("UTF-8"));
        } else {
            LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
