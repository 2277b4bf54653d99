package localserver;

import android.graphics.Point;

import com.autonavi.minimap.intent.MsgSharedIntent;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the ASS server ("/ass/?t=..."), spoken as MNAssDataProvider speaks it: a GET whose
 * query names the service, answered with {result, message, ...} (result 0 is success). It keeps
 * the short links it made (t=shorturl, both ways; they carry the share host the app recognises), searches the AP server's POI list by keyword,
 * city and area (t=search, t=sort; areas in level-20 pixels), lists the offline navigation data
 * packages of its cities (t=down) and serves them as zips, to clients whose key (mark) the AP
 * server bound, from the byte a Range header asks for. It locates a phone (t=aps) from its cell and
 * Wi-Fi access points over a small table, which the positioning stand-in {@link FppServer} shares.
 * It plans bus rides between two points (t=busroute) over the bus lines the AP stand-in plans with,
 * ordered for the mode asked (method).
 */
public final class AssServer implements HttpHandler {
    /** name, citycode, pinyin, jianpin of the cities with navigation data */
    private static final String[][] NAVI_CITIES = {{"北京市", "010", "beijing", "bj"}, {"上海市", "021", "shanghai", "sh"}};
    private static final Map<String, String> sLinks = new ConcurrentHashMap<>();
    /** a cell "mcc,mnc,lac,cid" or a Wi-Fi BSSID, and where it is: lon, lat, radius in metres */
    private static final String[] PLACES = {"460,0,4101,2211|116.397477|39.908692|800", "460,0,4101,2212|116.427287|39.902708|800",
            "460,0,6170,3301|121.473701|31.230416|800", "00:11:22:33:44:55|116.410829|39.914176|60",
            "0a:1b:2c:3d:4e:5f|121.499718|31.239703|60"};

    public static void start() {
        LocalServer.register("/ass/", new AssServer());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/ass/";
        try {
            Map<String, String> query = ApServer.query(exchange.getRequestURI().getRawQuery());
            if (path.equals("/ass/down")) {
                // the app adds its bound key as mark; a package goes only to a bound client
                byte[] zip = ApServer.isBound(query.get("mark")) ? naviData(query.get("city")) : null;
                if (zip == null) {
                    LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
                } else {
                    HmpServer.serveRange(exchange, zip, "application/zip");
                }
                return;
            }
            JSONObject reply = new JSONObject().put("result", 0).put("message", "");
            switch (String.valueOf(query.get("t"))) {
                case "shorturl":
                    shortUrl(query, reply);
                    break;
                case "search":
                case "sort":
                    search(query, reply);
                    break;
                case "aps":
                    aps(query, reply);
                    break;
                case "busroute":
                    busRoute(query, reply);
                    break;
                case "down":
                    JSONArray maps = new JSONArray();
                    for (String[] city : NAVI_CITIES) {
                        maps.put(new JSONObject().put("name", city[0]).put("citycode", city[1]).put("pinyin", city[2])
                                .put("jianpin", city[3]).put("version", "1").put("size", naviData(city[1]).length)
                                .put("durl", host + "down?city=" + city[1]));
                    }
                    reply.put("maps", maps);
                    break;
                default:
                    reply.put("result", 1).put("message", "unknown service");
            }
            LocalServer.reply(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            LocalServer.reply(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** flag 1 makes a short link for url; flag 0 gives back the long link of a short one. */
    private static void shortUrl(Map<String, String> query, JSONObject reply) throws JSONException {
        String url = query.get("url");
        if ("1".equals(query.get("flag"))) {
            String code = Integer.toString(url.hashCode() & 0x7fffffff, 36);
            sLinks.put(code, url);
            // under the share host the app takes links from; it is only ever expanded here
            reply.put("url", "http://" + MsgSharedIntent.HOST + "/s/" + code);
        } else {
            String code = url.substring(url.lastIndexOf('/') + 1);
            if (sLinks.containsKey(code)) {
                reply.put("url", sLinks.get(code));
            } else {
                reply.put("result", 1).put("message", "no such link");
            }
        }
    }

    /**
     * Bus plans between two points of level-20 pixels, as AssBusRouteResponsor reads them: the AP stand-in's plans over
     * its lines, ordered for the method: 0 quickest, 2 cheapest, 3 least walking, 4 fewest changes; result 1 for none.
     */
    private static void busRoute(Map<String, String> query, JSONObject reply) throws JSONException {
        int[] xy = new int[4];
        String[] names = {"sx", "sy", "ex", "ey"};
        for (int i = 0; i < 4; i++) {
            xy[i] = Integer.parseInt(query.get(names[i]));
        }
        CDPoint start = VirtualEarthProjection.PixelsToLatLong(xy[0], xy[1], 20);
        CDPoint end = VirtualEarthProjection.PixelsToLatLong(xy[2], xy[3], 20);
        Object plan = ApServer.BusRoutes.plan(ApServer.LINES, start.x, start.y, end.x, end.y);
        if (plan == JSONObject.NULL) {
            reply.put("result", 1).put("message", "no bus");
            return;
        }
        JSONArray lines = ((JSONObject) plan).getJSONArray("lines");
        List<JSONObject> navis = new ArrayList<>();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONArray segments = line.getJSONArray("segments");
            JSONArray buslines = new JSONArray();
            for (int k = 0; k < segments.length(); k++) {
                JSONObject segment = segments.getJSONObject(k);
                JSONArray xys = segment.getJSONArray("xys");
                JSONArray xs = new JSONArray();
                JSONArray ys = new JSONArray();
                for (int n = 0; n < xys.length(); n += 2) {
                    Point p = VirtualEarthProjection.LatLongToPixels(xys.getDouble(n + 1), xys.getDouble(n), 20);
                    xs.put(p.x);
                    ys.put(p.y);
                }
                JSONArray stations = new JSONArray();
                JSONArray passed = segment.getJSONArray("passStations");
                for (int n = 0; n < passed.length(); n++) {
                    stations.put(new JSONObject().put("name", passed.getJSONObject(n).getString("name"))
                            .put("x", xs.get(n)).put("y", ys.get(n)));
                }
                buslines.put(new JSONObject().put("busName", segment.getString("busName"))
                        .put("startName", segment.getString("startName")).put("endName", segment.getString("endName"))
                        .put("segDriveLength", segment.getInt("length")).put("passCount", passed.length())
                        .put("busType", segment.getInt("busType")).put("xs", xs).put("ys", ys).put("stations", stations));
            }
            int walkStart = segments.getJSONObject(0).getJSONObject("walkLine").getInt("length");
            navis.add(new JSONObject().put("naviList", segments.length()).put("driveLength", line.getInt("length"))
                    .put("footStartLength", walkStart).put("footEndLength", line.getJSONObject("walkLine").getInt("length"))
                    .put("expenseTime", line.getInt("time")).put("cost", line.getInt("cost")).put("buslines", buslines));
        }
        String method = String.valueOf(query.get("method"));
        String key = method.equals("2") ? "cost" : method.equals("4") ? "naviList" : method.equals("3") ? "walk" : "expenseTime";
        navis.sort(Comparator.comparingInt(n -> key.equals("walk") ? n.optInt("footStartLength") + n.optInt("footEndLength")
                : n.optInt(key)));
        reply.put("sx", xy[0]).put("sy", xy[1]).put("ex", xy[2]).put("ey", xy[3])
                .put("taxiPrice", ((JSONObject) plan).getInt("taxiCost")).put("transCount", navis.size())
                .put("navis", new JSONArray(navis));
    }

    /** Where the Wi-Fi access points seen or the cell are, as AutoNaviCellLocationProvider reads it: level-20 pixels. */
    private static void aps(Map<String, String> query, JSONObject reply) throws JSONException {
        String[] radio = String.valueOf(query.containsKey("gsm") ? query.get("gsm") : query.get("cdma")).split(",");
        String cell = radio.length < 3 ? "" : query.get("mcc") + "," + radio[0] + "," + radio[1] + "," + radio[2];
        String mac = String.valueOf(query.get("mac"));
        String[] place = locate(cell, bssid -> mac.contains(wifiCode(bssid)));
        if (place == null) {
            reply.put("result", 1).put("message", "no position");
            return;
        }
        double lon = Double.parseDouble(place[1]);
        double lat = Double.parseDouble(place[2]);
        Point pixels = VirtualEarthProjection.LatLongToPixels(lat, lon, 20);
        JSONObject address = ApServer.address(lon, lat);
        reply.put("lon", pixels.x).put("lat", pixels.y).put("radius", Integer.parseInt(place[3]))
                .put("desc", address.optString("desc")).put("citycode", address.optString("citycode"));
    }

    /** The place of a Wi-Fi access point seen, else of the cell; null when the table has neither. */
    static String[] locate(String cell, Predicate<String> seen) {
        String[] found = null;
        for (String line : PLACES) {
            String[] f = line.split("\\|");
            if (f[0].contains(":") && seen.test(f[0])) {
                return f;
            } else if (f[0].equals(cell)) {
                found = f;
            }
        }
        return found;
    }

    /** A BSSID as the app sends it: its bytes last to first, each inverted, in hex. */
    private static String wifiCode(String bssid) {
        String[] bytes = bssid.split(":");
        StringBuilder code = new StringBuilder();
        for (int i = bytes.length - 1; i >= 0; i--) {
            code.append(String.format("%02x", 255 - Integer.parseInt(bytes[i], 16)));
        }
        return code.toString();
    }

    /** POIs whose name or type holds the keywords, in the city (all are Beijing's) and area asked, paged. */
    private static void search(Map<String, String> query, JSONObject reply) throws JSONException {
        String keyword = query.containsKey("keywords") ? query.get("keywords") : "";
        String city = query.containsKey("city") ? query.get("city") : query.get("citycode");
        double[] area = area(query.get("geoobj"));
        List<JSONObject> found = new ArrayList<>();
        for (String line : ApServer.POIS) {
            String[] f = line.split("\\|");
            double lon = Double.parseDouble(f[3]);
            double lat = Double.parseDouble(f[4]);
            boolean inCity = city == null || city.isEmpty() || city.equals("010") || city.equals("110000");
            boolean inArea = area == null || (lon >= area[0] && lon <= area[2] && lat >= area[1] && lat <= area[3]);
            if (inCity && inArea && (f[1].contains(keyword) || f[5].contains(keyword))) {
                found.add(new JSONObject().put("id", f[0]).put("name", f[1]).put("address", f[2]).put("x", f[3])
                        .put("y", f[4]).put("type", f[5]).put("citycode", "010").put("admin_code", "110000"));
            }
        }
        int page = Math.max(1, Integer.parseInt(query.containsKey("page") ? query.get("page") : "1"));
        int size = Math.max(1, Integer.parseInt(query.containsKey("page_num") ? query.get("page_num") : "10"));
        JSONArray poi = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            poi.put(found.get(i));
        }
        reply.put("querytype", 5).put("totalcount", found.size()).put("poi", poi);
    }

    /** A "x1;y1;x2;y2" box of level-20 pixels as west, south, east and north degrees; null for none or one of no size (range 0). */
    private static double[] area(String box) {
        String[] f = box == null ? null : box.split(";");
        if (f == null || f[0].equals(f[2]) || f[1].equals(f[3])) {
            return null;
        }
        double size = 256.0 * (1 << 20);
        double[] lon = new double[2];
        double[] lat = new double[2];
        for (int i = 0; i < 2; i++) {
            lon[i] = Double.parseDouble(f[2 * i]) / size * 360 - 180;
            lat[i] = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * Double.parseDouble(f[2 * i + 1]) / size))));
        }
        return new double[] {Math.min(lon[0], lon[1]), Math.min(lat[0], lat[1]), Math.max(lon[0], lon[1]), Math.max(lat[0], lat[1])};
    }

    /** A city's navigation data package: one road file naming the city, the same bytes every time. */
    static byte[] naviData(String citycode) throws IOException {
        for (String[] city : NAVI_CITIES) {
            if (city[1].equals(citycode)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    ZipEntry entry = new ZipEntry(citycode + "/roads.dat");
                    entry.setTime(0);
                    zip.putNextEntry(entry);
                    for (int i = 0; i < 200; i++) {
                        zip.write((city[0] + " road " + i + "\n").getBytes(StandardCharsets.UTF_8));
                    }
                    zip.closeEntry();
                }
                return out.toByteArray();
            }
        }
        return null;
    }
}
