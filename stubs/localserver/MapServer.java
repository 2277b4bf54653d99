package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;

/**
 * Stand-in for the map SDK's offline map service (/map/offline/...), over a small country: the
 * nation overview, two municipalities and one province with two cities. It answers the data
 * version, the city list (the JSON the engine stand-in MapJni keeps), the download addresses of
 * the data files a request names (binary, as DownloadInstance reads them) and the files, from
 * the byte a Range header asks for. Its data stay at one version until a test {@link #publish}es
 * newer data.
 */
public final class MapServer implements HttpHandler {
    /** The data version, highest byte first: 1.2.0.0 until newer data is published. */
    private static volatile int sVersion = 0x01020000;
    /** The file address service speaks version "1.0": 0x01 in the highest byte. */
    private static final int SERVICE_VERSION = 0x01000000;
    /** name, pinyin, jianpin, adcode, citycode, then the codes of its city file and its meshes. */
    private static final Object[] NATION = {"全国概要图", "quanguogaiyaotu", "qggyt", 1000, "", new int[] {1000}};
    private static final Object[][] MUNICIPALITIES = {
            {"北京市", "beijing", "bj", 1100, "010", new int[] {10, 4539001, 4539002}},
            {"上海市", "shanghai", "sh", 3100, "021", new int[] {21, 4612001}}};
    private static final Object[][] GUANGDONG = {
            {"广州市", "guangzhou", "gz", 4401, "020", new int[] {20, 4413001}},
            {"深圳市", "shenzhen", "sz", 4403, "0755", new int[] {755, 4414001}}};

    public static void start() {
        LocalServer.register("/map/", new MapServer());
    }

    /** Publishes newer data: every item of the list at this version, with changed files. */
    public static void publish(int version) {
        sVersion = version;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/map/offline/".length());
        try {
            if (path.equals("version")) {
                LocalServer.reply(exchange, 200, "text/plain", String.valueOf(sVersion).getBytes("UTF-8"));
            } else if (path.equals("citylist")) {
                LocalServer.reply(exchange, 200, "application/json", cityList().toString().getBytes("UTF-8"));
            } else if (path.equals("fileurl")) {
                String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/map/offline/data/";
                byte[] reply = fileUrls(new JSONObject(query.substring(query.indexOf('{'))), base);
                LocalServer.reply(exchange, reply == null ? 404 : 200, "application/octet-stream",
                        reply == null ? new byte[0] : reply);
            } else if (path.startsWith("data/")) {
                String[] name = path.substring(5).replace(".dat", "").split("_");
                byte[] file = file(Integer.parseInt(name[0]), Integer.parseInt(name[1]));
                if (file == null) {
                    LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
                } else {
                    HmpServer.serveRange(exchange, file, "application/octet-stream");
                }
            } else {
                LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            LocalServer.reply(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /**
     * The data file of a city (level 2) or a mesh (level 3): a line naming it and the data version,
     * repeated; cities 4 KB, meshes 2 KB. Null for a code no city holds.
     */
    static byte[] file(int code, int level) throws IOException {
        for (Object[] city : allCities()) {
            int[] codes = (int[]) city[5];
            for (int i = 0; i < codes.length; i++) {
                if (codes[i] == code && (i == 0 ? 2 : 3) == level) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] line = ("map data " + code + " level " + level + " version " + sVersion + "\n").getBytes("UTF-8");
                    while (out.size() < (level == 2 ? 4096 : 2048)) {
                        out.write(line);
                    }
                    return Arrays.copyOf(out.toByteArray(), level == 2 ? 4096 : 2048);
                }
            }
        }
        return null;
    }

    /**
     * functype 1: the nation overview, one address after the version. 2 and 3: a count, then each
     * address as a 2-byte little-endian length and its text, the city file first, then the
     * meshes in the order asked.
     */
    private static byte[] fileUrls(JSONObject request, String base) throws Exception {
        JSONObject info = request.getJSONObject("data").getJSONObject("reqinfo");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) (SERVICE_VERSION >>> 24), 0, 0, 0});
        if (info.getInt("functype") == 1) {
            out.write((base + "1000_2.dat").getBytes("UTF-8"));
            return out.toByteArray();
        }
        ByteArrayOutputStream urls = new ByteArrayOutputStream();
        int count = 0;
        if (info.getInt("functype") == 2) {
            if (file(info.getInt("citycode"), 2) == null) {
                return null;
            }
            writeUrl(urls, base + info.getInt("citycode") + "_2.dat");
            count++;
        }
        JSONArray meshes = info.getJSONArray("meshcode");
        for (int i = 0; i < meshes.length(); i++, count++) {
            if (file(meshes.getInt(i), 3) == null) {
                return null;
            }
            writeUrl(urls, base + meshes.getInt(i) + "_3.dat");
        }
        out.write(count);
        urls.writeTo(out);
        return out.toByteArray();
    }

    private static void writeUrl(ByteArrayOutputStream out, String url) throws IOException {
        byte[] text = url.getBytes("UTF-8");
        out.write(text.length & 0xFF);
        out.write(text.length >> 8);
        out.write(text);
    }

    static JSONObject cityList() throws Exception {
        JSONObject nation = item(NATION);
        JSONArray municipalities = new JSONArray();
        for (Object[] city : MUNICIPALITIES) {
            municipalities.put(item(city));
        }
        JSONArray cities = new JSONArray();
        for (Object[] city : GUANGDONG) {
            cities.put(item(city));
        }
        JSONObject guangdong = new JSONObject().put("name", "广东省").put("pinyin", "guangdong").put("jianpin", "gd")
                .put("adcode", 4400).put("version", sVersion).put("cities", cities);
        return new JSONObject().put("version", sVersion).put("nation", nation)
                .put("municipalities", municipalities).put("provinces", new JSONArray().put(guangdong));
    }

    private static JSONObject item(Object[] city) throws Exception {
        int[] codes = (int[]) city[5];
        JSONArray files = new JSONArray();
        for (int i = 0; i < codes.length; i++) {
            files.put(new JSONObject().put("code", codes[i]).put("level", i == 0 ? 2 : 3).put("size", i == 0 ? 4096 : 2048));
        }
        return new JSONObject().put("name", city[0]).put("pinyin", city[1]).put("jianpin", city[2])
                .put("url", "offline/" + city[3]).put("adcode", city[3]).put("citycode", city[4])
                .put("version", sVersion).put("files", files);
    }

    private static Object[][] allCities() {
        Object[][] all = Arrays.copyOf(MUNICIPALITIES, MUNICIPALITIES.length + GUANGDONG.length + 1);
        System.arraycopy(GUANGDONG, 0, all, MUNICIPALITIES.length, GUANGDONG.length);
        all[all.length - 1] = NATION;
        return all;
    }
}
