package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the street view ("TrueVision") services, /sv/: the licence check /sv/verify, which
 * always refuses (it answers "false" to every key), and the list of cities that have street view,
 * /sv/city/gettruecitys, made from its few stations (name, number, centre "lon,lat", first
 * station). It serves no panoramas. The station database's find (/sv/db/{database}/TrueMapStation/find, a POSTed
 * query by StationID or by a LonLatShape $near point within $maxDistance degrees) answers the matching
 * stations, nearest first, as StationLoader reads them.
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
        } else if (path.startsWith("/sv/db/") && path.endsWith("/TrueMapStation/find")) {
            try {
                LocalServer.reply(exchange, 200, "application/json;charset=utf-8", find(new JSONObject(
                        new String(LocalServer.readBody(exchange), "UTF-8")), Integer.parseInt(ApServer.query(exchange.getRequestURI().getRawQuery())
                        .getOrDefault("limit", "0"))).getBytes("UTF-8"));
            } catch (JSONException | RuntimeException e) {
                LocalServer.reply(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            }
        } else {
            LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The stations the query matches, nearest to its $near point first, at most limit of them (0 for all). */
    private static String find(JSONObject query, int limit) throws JSONException {
        JSONObject near = query.optJSONObject("LonLatShape");
        List<String[]> found = new ArrayList<>();
        for (String[] s : STATIONS) {
            if (near == null ? s[0].equals(query.optString("StationID")) : distance(s, near) <= near.getDouble("$maxDistance")) {
                found.add(s);
            }
        }
        if (near != null) {
            found.sort(Comparator.comparingDouble(s -> distance(s, near)));
        }
        JSONArray docs = new JSONArray();
        for (String[] s : found.subList(0, limit > 0 ? Math.min(limit, found.size()) : found.size())) {
            docs.put(new JSONObject().put("StationID", s[0]).put("CityCode", s[2]).put("L", Double.parseDouble(s[4]))
                    .put("B", Double.parseDouble(s[5])).put("DataType", "B"));
        }
        return docs.toString();
    }

    /** Degrees between a station and the $near point, [lon, lat]. */
    private static double distance(String[] station, JSONObject near) {
        JSONArray point = near.optJSONArray("$near");
        return Math.hypot(Double.parseDouble(station[4]) - point.optDouble(0), Double.parseDouble(station[5]) - point.optDouble(1));
    }
}
