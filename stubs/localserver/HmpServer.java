package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the HMP server ("/hmp/"), in the binary form HttpTaskHmp speaks: a POST of a
 * 14-byte big-endian header (version, sequence, length, command id) and a body of length-prefixed
 * strings and ints; the reply has the same header plus a 2-byte return code (0 ok, -3 bind error,
 * -4 bind needed). Commands: 168 binds a free key (shared with {@link ApServer}), 158 (billing bind)
 * refuses: nobody signs in, so there is no session to bill; 0xF8 gives the junction-image data list
 * when the client's version is older, 0xCC keeps the usage counts reported, 104 locates a handset of
 * its small list as its owner answered, 0x0110 lists, marks read and deletes the places sent to the
 * signed-in user by SMS (kept by {@link ApServer}), 0x102 keeps the POI error reports and new places.
 * Other commands need a bound key. GET /hmp/cross?adcode= serves a city's junction-image zip by byte range.
 */
public final class HmpServer implements HttpHandler {
    static final String CROSS_VERSION = "20170601";
    /** adcode, name, pinyin, parent (country 000000, provinces, cities) */
    private static final String[] CROSS = {
            "000000,全国基础,qg,", "110000,北京市,bj,000000", "440000,广东省,gd,000000", "440100,广州市,gz,440000",
            "440300,深圳市,sz,440000"};
    public static void start() {
        LocalServer.register("/hmp/", new HmpServer());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            Map<String, String> query = ApServer.query(exchange.getRequestURI().getRawQuery());
            byte[] zip = query.get("adcode") == null ? null : crossZip(query.get("adcode"));
            if (zip == null || !ApServer.isBound(query.get("mark"))) {
                LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
            } else {
                serveRange(exchange, zip, "application/zip");
            }
            return;
        }
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(LocalServer.readBody(exchange)));
        int version = in.readInt();
        int seq = in.readInt();
        in.readInt();
        short command = in.readShort();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        short code = 0;
        String key = string(in);
        if (command == 168) {
            string(out, ApServer.bindKey(fields(in).get(1)));
        } else if (command == 158) {
            code = -3;
        } else if (!ApServer.isBound(key)) {
            code = -4;
        } else if (command == 0xF8) {
            cross(string(in), out);
        } else if (command == 0x0110) {
            receivedShares(ApServer.userOf(key), in.readInt(), string(in), out);
        } else if (command == 104) {
            whereYou(string(in), out);
        } else if (command == 0xCC) {
            keepUsage(in);
            string(out, "");
        } else if (command == 0x102) {
            keepPoiReport(in);
            string(out, "");
        } else {
            code = -1000;
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        DataOutputStream head = new DataOutputStream(reply);
        head.writeInt(version);
        head.writeInt(seq);
        head.writeInt(body.size() + 4);
        head.writeShort(command);
        head.writeShort(code);
        body.writeTo(reply);
        LocalServer.reply(exchange, 200, "binary/octet-stream", reply.toByteArray());
    }

    // ---- the places a signed-in user was sent (0x0110): 1 lists a page, 2 marks shares read, 3 deletes them ----

    private static void receivedShares(String user, int operation, String data, DataOutputStream out) throws IOException {
        try {
            JSONObject request = new JSONObject(data);
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject share : ApServer.sReceived) {
                if (share.getString("receiverphone").equals(user) && !share.has("deleted")) {
                    mine.add(0, share);
                }
            }
            string(out, "");
            if (operation == 1) {
                int size = request.getInt("pagemaxnumber");
                List<JSONObject> page = mine.subList(Math.min(mine.size(), (request.getInt("page") - 1) * size),
                        Math.min(mine.size(), request.getInt("page") * size));
                out.writeInt(mine.size());
                out.writeInt(page.size());
                for (JSONObject share : page) {
                    // a location share, sent by SMS: id, method, sender, name, read, time in seconds, x and y
                    out.writeInt(1);
                    string(out, share.getString("id"));
                    out.writeInt(1);
                    string(out, share.getString("sender"));
                    string(out, share.getString("oname"));
                    out.writeInt(share.getInt("read"));
                    string(out, share.getString("time"));
                    out.writeInt(share.getInt("longitude"));
                    out.writeInt(share.getInt("latitude"));
                }
                return;
            }
            String ids = request.getJSONArray("data_id").toString();
            for (JSONObject share : mine) {
                if (ids.contains("\"" + share.getString("id") + "\"")) {
                    share.put(operation == 2 ? "read" : "deleted", 1);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    // ---- where are you (104): the handsets that can be located, each as its owner answered ----

    /** number, answer (2 located, at lon lat; 1 not answered yet, with what was done; 3 refused) */
    private static final String[] HANDSETS = {"13800138000|2|116.397477|39.908692", "13900139000|2|116.322056|39.894910",
            "13700137000|1|已向对方发出定位请求", "13600136000|3"};

    /** A string, then the answer type and its value: 2 lon and lat in millionths of a degree, 1 and 4 a text. */
    private static void whereYou(String phone, DataOutputStream out) throws IOException {
        string(out, "");
        for (String line : HANDSETS) {
            String[] f = line.split("\\|");
            if (f[0].equals(phone)) {
                out.writeShort(Integer.parseInt(f[1]));
                if (f[1].equals("1")) {
                    string(out, f[2]);
                } else if (f.length > 2) {
                    out.writeInt((int) Math.round(Double.parseDouble(f[2]) * 1e6));
                    out.writeInt((int) Math.round(Double.parseDouble(f[3]) * 1e6));
                }
                return;
            }
        }
        out.writeShort(4);
        string(out, "该号码暂不支持定位");
    }

    // ---- usage statistics: UserAction's report (0xCC) ----

    private static final List<String> sUsage = new CopyOnWriteArrayList<>();

    /** The usage counts reported so far, each as the client's XML, oldest first. */
    public static List<String> usageReports() {
        return sUsage;
    }

    /** A channel int, an item type byte (1: action counts) and the counts as XML. */
    private static void keepUsage(DataInputStream in) throws IOException {
        in.readInt();
        if (in.readByte() == 1) {
            sUsage.add(string(in));
        }
    }

    // ---- POI error reports and new places: UserPunctutionRequester's report (0x102) ----

    private static final List<Map<Integer, Object>> sPoiReports = new CopyOnWriteArrayList<>();

    /**
     * The POI reports received so far, oldest first, each by its tags: 1 id, 2 name, 3 and 4 the
     * point, 5 the photo's length, 6 the photo gzipped, 7 address, 8 telephone, 9 remark, 10 GPS
     * fix, 11 error type, 12 what is corrected.
     */
    public static List<Map<Integer, Object>> poiReports() {
        return sPoiReports;
    }

    /** The count of fields, then the fields, each a tag and a string, an int (3 to 5), the photo or a short (10). */
    private static void keepPoiReport(DataInputStream in) throws IOException {
        in.readShort();
        Map<Integer, Object> report = new java.util.HashMap<>();
        for (int tag; (tag = in.read()) >= 0; ) {
            if (tag >= 3 && tag <= 5) {
                report.put(tag, in.readInt());
            } else if (tag == 6) {
                byte[] photo = new byte[in.readInt()];
                in.readFully(photo);
                report.put(tag, photo);
            } else {
                report.put(tag, tag == 10 ? (Object) in.readShort() : string(in));
            }
        }
        sPoiReports.add(report);
    }

    /** The tagged fields of a bind request (1 imsi, 2 imei, ... 9 session id). */
    private static Map<Integer, String> fields(DataInputStream in) throws IOException {
        Map<Integer, String> fields = new java.util.HashMap<>();
        for (int tag; (tag = in.read()) >= 0; ) {
            fields.put(tag, string(in));
        }
        return fields;
    }

    private static void cross(String clientVersion, DataOutputStream out) throws IOException {
        string(out, "");
        string(out, CROSS_VERSION);
        if (CROSS_VERSION.equals(clientVersion)) {
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><version version=\"")
                .append(CROSS_VERSION).append("\">");
        for (String line : CROSS) {
            String[] f = line.split(",", -1);
            if (f[3].isEmpty()) {
                crossEntry(xml, "country", f, false).append("</country>");
            } else if (f[3].equals("000000")) {
                StringBuilder cities = new StringBuilder();
                for (String child : CROSS) {
                    if (child.endsWith("," + f[0])) {
                        crossEntry(cities, "city", child.split(",", -1), false).append("</city>");
                    }
                }
                crossEntry(xml, "province", f, cities.length() == 0).append(cities).append("</province>");
            }
        }
        xml.append("</version>");
        out.writeInt(0);
        out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An element's start and fields; a province without cities (a municipality) is a hot city. */
    private static StringBuilder crossEntry(StringBuilder xml, String tag, String[] f, boolean hot) throws IOException {
        return xml.append('<').append(tag).append(" code=\"").append(f[0]).append("\"><name>").append(f[1])
                .append("</name><pinyin>").append(f[2]).append("</pinyin><durl>http://127.0.0.1:").append(LocalServer.PORT)
                .append("/hmp/cross?adcode=").append(f[0]).append("</durl><size>").append(crossZip(f[0]).length)
                .append("</size>").append(hot ? "<hotcity>1</hotcity>" : "");
    }

    /** A zip of one junction image per road junction of the city. */
    private static byte[] crossZip(String adcode) throws IOException {
        for (String line : CROSS) {
            if (line.startsWith(adcode + ",")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    for (int i = 1; i <= 3; i++) {
                        zip.putNextEntry(new ZipEntry(adcode + "_" + i + ".png"));
                        zip.write(MspServer.png(400, 400));
                    }
                }
                return bytes.toByteArray();
            }
        }
        return null;
    }

    /** Serves bytes honouring a "Range: bytes=a-b" request. */
    static void serveRange(HttpExchange exchange, byte[] data, String type) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            LocalServer.reply(exchange, 200, type, data);
            return;
        }
        String[] ends = range.substring(6).split("-", -1);
        int from = Integer.parseInt(ends[0]);
        if (from >= data.length) {
            LocalServer.reply(exchange, 416, type, new byte[0]);
            return;
        }
        int to = ends[1].isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(ends[1]));
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        LocalServer.reply(exchange, 206, type, Arrays.copyOfRange(data, from, to + 1));
    }

    static String string(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    static void string(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }
}
