package localserver;

import com.cmcc.sso.sdk.auth.AuthnHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the operator's MSP server ("/msp/<function>"), as HttpTaskMsp speaks it: a form
 * POST in GBK with x-dp-* headers, the result code in the "result" reply header, the x-session-id
 * header, a GBK body of XML or "description=...". It is a billing stand-in: every user is "not
 * ordered" (auth and auth_query answer 411 with the order offer, ordering is refused) unless a
 * test calls {@link #setOrdered}; get_checkcode serves the order page's picture code. No SMS gateway reaches it, so it issues no token: get_token finds
 * none (401); logon opens a session for a token the sign-in stand-in (AuthnHelper) issued and refuses others (402); get_encode_phone_number
 * answers a session's number. It answers notices and serves their pages, the upgrade check (a forced upgrade below the minimum version),
 * splash images within their time window, the promotions (action recommendations) running now, and serves the
 * splash and promotion pictures, the promotion pages and the upgrade package.
 * Its only release is the app's own version until a test {@link #publish}es a newer one. It lists the apps
 * of the more-services page (more_detection, more_obtain) and serves their icons and packages.
 */
public final class MspServer implements HttpHandler {
    private static final Charset GBK = Charset.forName("GBK");
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /** the latest release and the oldest version still allowed to run */
    private static volatile String sLatest = "1.0";
    private static volatile String sMinimum = "1.0";
    /** id, update time, title, the text of its page */
    private static final String[][] NOTICES = {
            {"1001", "20170301080000", "春运出行提示", "春运期间北京站、北京西站周边交通管制，请绕行。"},
            {"1002", "20170415093000", "实时公交上线", "实时公交已覆盖北京全部线路。"}};
    /** the apps offered on the more-services page: type (0 recommended, 1 public), id, update time, name, package, version, about */
    private static final String[][] APPS = {
            {"0", "3001", "20170501120000", "停车助手", "com.example.parking", "2.1.0", "查找附近停车场的空余车位。"},
            {"0", "3002", "20170612090000", "天气助手", "com.example.weather", "1.4.2", "逐时天气预报和出行提醒。"},
            {"1", "3101", "20170320100000", "云相册", "com.example.album", "3.0.1", "手机照片自动备份。"}};
    /** id, start, end */
    private static final String[][] SPLASHES = {
            {"s2017", "20170101000000", "20171231235959"}, {"s2099", "20180101000000", "20991231235959"}};
    /** promotions (action recommendations): id, start, end, title */
    private static final String[][] RECOMMENDS = {
            {"r2017", "20170101000000", "20171231235959", "和地图春节出行"}, {"r2099", "20180101000000", "20991231235959", "实时公交全城覆盖"},
            {"r2100", "20180101000000", "20991231235959", "离线地图免流量"}};
    /** the offer sent with "not ordered": month and per-use billing of the map service */
    private static final String OFFER = "prompt:您尚未开通该业务;agent:中国移动;businessName[0]:和地图;businessDesc[0]:实时公交、路况;"
            + "tariffDesc[0]:5元;appCode[0]:1001;appName[0]:和地图包月;billType[0]:0;state[0]:0;avaiTime[0]:0|"
            + "businessName[1]:和地图;tariffDesc[1]:1元;appCode[1]:1002;appName[1]:和地图按次;billType[1]:1;state[1]:0;avaiTime[1]:0";

    /** the scenic guide's per-spot packages: appid, price in yuan a spot a month */
    private static final String[][] SPOT_PACKAGES = {{"1011", "1"}, {"1012", "2"}, {"1013", "3"}, {"1015", "5"}};

    private static final Set<String> sOrdered = Collections.synchronizedSet(new HashSet<String>());
    /** the sessions logon opened, each with the number signed in */
    private static final Map<String, String> sSessions = new ConcurrentHashMap<>();

    public static void start() {
        LocalServer.register("/msp/", new MspServer());
    }

    /** A test's own call: the service spid (null or "" for the base service) counts as ordered. */
    public static void setOrdered(String spid, boolean ordered) {
        String id = spid == null ? "" : spid;
        if (ordered) {
            sOrdered.add(id);
        } else {
            sOrdered.remove(id);
        }
    }

    /** Publishes a release: clients older than latest are offered it, those older than minimum must take it. */
    public static void publish(String latest, String minimum) {
        sLatest = latest;
        sMinimum = minimum;
    }

    /** The number signed in with session, or null for a session logon never opened. */
    static String sessionNumber(String session) {
        return session == null ? null : sSessions.get(session);
    }

    static boolean isOrdered(String spid) {
        return sOrdered.contains(spid);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String function = exchange.getRequestURI().getPath().substring("/msp/".length());
        if (function.startsWith("splash/")) {
            LocalServer.reply(exchange, 200, "image/png", png(360, 640));
            return;
        }
        if (function.startsWith("recommend/")) {
            String[] recommend = find(RECOMMENDS, function.substring("recommend/".length()).replaceAll("\\.\\w+$", ""));
            if (recommend == null) {
                LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
            } else if (function.endsWith(".png")) {
                LocalServer.reply(exchange, 200, "image/png", png(720, 1280));
            } else {
                LocalServer.reply(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<title>" + recommend[3] + "</title></head><body><h1>" + recommend[3] + "</h1></body></html>")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            return;
        }
        if (function.startsWith("notice/")) {
            // a notice's page, where its MsgContent points: its title and text
            String[] notice = find(NOTICES, function.substring("notice/".length()).replaceAll("\\.html$", ""));
            if (notice == null) {
                LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
            } else {
                LocalServer.reply(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<title>" + notice[2] + "</title></head><body><h1>" + notice[2] + "</h1><p>" + notice[3] + "</p></body></html>")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            return;
        }
        if (function.startsWith("app/")) {
            // an app of the more-services page: its icon, or its package
            LocalServer.reply(exchange, 200, function.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive",
                    function.endsWith(".png") ? png(96, 96) : function.getBytes(GBK));
            return;
        }
        if (function.equals("package")) {
            HmpServer.serveRange(exchange, apk(), "application/vnd.android.package-archive");
            return;
        }
        // the scenic guide's order requests write the spot's name in the app's own charset, UTF-8
        Map<String, String> form = form(new String(LocalServer.readBody(exchange), function.startsWith("spot_") ? UTF_8 : GBK));
        String session = exchange.getRequestHeaders().getFirst("x-session-id");
        int result = 200;
        String body = "";
        switch (function) {
            case "auth":
            case "auth_query":
                // the offer, its month order in state 1 once the service (spid) is ordered
                if (!isOrdered(form.containsKey("spid") ? form.get("spid") : "")) {
                    result = 411;
                    body = "description=" + OFFER;
                } else {
                    body = "description=" + OFFER.replace("state[0]:0", "state[0]:1");
                }
                break;
            case "get_checkcode":
                // the picture code asked before an order, valid for two minutes
                body = "{\"imagestream\":\"" + Base64.getEncoder().encodeToString(png(120, 40)) + "\",\"avaitime\":\"120\"}";
                break;
            case "spot_auth_order":
            case "spot_query_order":
                // the scenic guide service (spid) for one spot (poiid, poiname, appid): its offer
                if (!isOrdered(form.get("spid"))) {
                    result = 411;
                }
                body = "description=" + spotOffer(form);
                break;
            case "spot_query_all_order":
                // the spots ordered one by one: none, as nothing is ever billed here
                result = isOrdered(form.get("spid")) ? 200 : 411;
                body = result == 200 ? "<Spots></Spots>" : "";
                break;
            case "month_order":
            case "count_order":
            case "confirm_order":
            case "spot_count_order":
            case "spot_confirm_order":
                // ordering is refused: nothing is ever billed here
                result = 2101;
                body = "description=该版本客户端暂无法开通业务";
                break;
            case "get_token":
            case "register_token":
                result = 401;
                break;
            case "logon": {
                // the counter digest MD5(imsi + counter + token) opens a session for the token's number
                String digest = exchange.getRequestHeaders().getFirst("x-dp-imsi")
                        + exchange.getRequestHeaders().getFirst("x-dp-counter");
                result = 402;
                for (Map.Entry<String, String> token : AuthnHelper.tokens().entrySet()) {
                    if (md5((digest + token.getKey()).getBytes(GBK)).equalsIgnoreCase(exchange.getRequestHeaders().getFirst("x-dp-tkc"))) {
                        result = 200;
                        session = UUID.randomUUID().toString().replace("-", "");
                        sSessions.put(session, token.getValue());
                        body = "endtime=" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                                .format(System.currentTimeMillis() + 24 * 3600 * 1000L);
                    }
                }
                break;
            }
            case "get_encode_phone_number": {
                // the number of the session's user in the msisdn header, Base64 as the TaoJin SDK reads it
                String number = sessionNumber(session);
                if (number == null) {
                    result = 402;
                } else {
                    exchange.getResponseHeaders().set("msisdn", Base64.getEncoder().encodeToString(number.getBytes(GBK)));
                }
                break;
            }
            case "notice_detection":
                StringBuilder ids = new StringBuilder("<Messages>");
                for (String[] n : NOTICES) {
                    ids.append("<Message><MsgID>").append(n[0]).append("</MsgID><UpdateTime>").append(n[1])
                            .append("</UpdateTime></Message>");
                }
                body = ids.append("</Messages>").toString();
                break;
            case "notice_obtain":
                result = 1102;
                for (String[] n : NOTICES) {
                    if (n[0].equals(form.get("msgID"))) {
                        result = 200;
                        body = "<Message><MsgID>" + n[0] + "</MsgID><MsgTitle>" + n[2] + "</MsgTitle><MsgContent>http://127.0.0.1:"
                                + LocalServer.PORT + "/msp/notice/" + n[0] + ".html</MsgContent><UpdateTime>" + n[1] + "</UpdateTime></Message>";
                    }
                }
                break;
            case "more_detection":
                // the apps of the type asked (0 recommended, 1 public) and when each last changed
                StringBuilder apps = new StringBuilder("<Applications>");
                for (String[] a : APPS) {
                    if (a[0].equals(form.get("appType"))) {
                        apps.append("<Application><AppID>").append(a[1]).append("</AppID><UpdateTime>").append(a[2])
                                .append("</UpdateTime></Application>");
                    }
                }
                body = apps.append("</Applications>").toString();
                break;
            case "more_obtain":
                result = 1102;
                for (String[] a : APPS) {
                    if (a[1].equals(form.get("AppID"))) {
                        String app = "http://127.0.0.1:" + LocalServer.PORT + "/msp/app/" + a[1];
                        result = 200;
                        body = "<Application><AppID>" + a[1] + "</AppID><UpdateTime>" + a[2] + "</UpdateTime><AppName>" + a[3]
                                + "</AppName><AppPkgName>" + a[4] + "</AppPkgName><AppSVN>" + a[5] + "</AppSVN><AppInfo>" + a[6]
                                + "</AppInfo><AppImageURL>" + URLEncoder.encode(app + ".png", "GBK") + "</AppImageURL><AppDownURL>"
                                + URLEncoder.encode(app + ".apk", "GBK") + "</AppDownURL></Application>";
                    }
                }
                break;
            case "update":
                body = upgrade(exchange.getRequestHeaders().getFirst("svn"));
                result = body.isEmpty() ? 1206 : 200;
                break;
            case "splashy_id":
                StringBuilder splashes = new StringBuilder("<Splashes>");
                for (String[] s : SPLASHES) {
                    if (current(s)) {
                        splashes.append("<SplashID>").append(s[0]).append("</SplashID>");
                    }
                }
                body = splashes.append("</Splashes>").toString();
                break;
            case "splashy_info":
                result = 1102;
                for (String[] s : SPLASHES) {
                    if (s[0].equals(form.get("SplashID"))) {
                        result = 200;
                        body = "<Splash><SplashID>" + s[0] + "</SplashID><SplashURL>http://127.0.0.1:" + LocalServer.PORT
                                + "/msp/splash/" + s[0] + ".png</SplashURL><StartTime>" + s[1] + "</StartTime><EndTime>"
                                + s[2] + "</EndTime></Splash>";
                    }
                }
                break;
            case "action_recommend_id":
                StringBuilder recommends = new StringBuilder("<Recommends>");
                for (String[] r : RECOMMENDS) {
                    if (current(r)) {
                        recommends.append("<PicID>").append(r[0]).append("</PicID>");
                    }
                }
                body = recommends.append("</Recommends>").toString();
                break;
            case "action_recommend_img": {
                String[] r = find(RECOMMENDS, form.get("PicID"));
                result = r == null ? 1102 : 200;
                if (r != null) {
                    String base = "http://127.0.0.1:" + LocalServer.PORT + "/msp/recommend/" + r[0];
                    body = "<Recommend><PicID>" + r[0] + "</PicID><PicURL>" + base + ".png</PicURL><ClickURL>" + base
                            + ".html</ClickURL><StartTime>" + r[1] + "</StartTime><EndTime>" + r[2] + "</EndTime></Recommend>";
                }
                break;
            }
            default:
                result = 400;
        }
        exchange.getResponseHeaders().set("result", String.valueOf(result));
        exchange.getResponseHeaders().set("x-session-id", session == null || session.isEmpty() ? "" : session);
        LocalServer.reply(exchange, 200, "text/plain; charset=GBK", body.getBytes(GBK));
    }

    /**
     * The scenic guide's offer for the spot asked about, one field a segment as PoiOrderActivity reads
     * it: [0] the service (spid) by the month, [1] the spot's own package (appid).
     */
    private static String spotOffer(Map<String, String> form) {
        String[] spot = find(SPOT_PACKAGES, String.valueOf(form.get("appid")));
        String name = form.get("poiname");
        return "prompt:" + (isOrdered(form.get("spid")) ? "您已开通该业务" : "您尚未开通该业务") + ";agent:中国移动"
                + "|businessName[0]:智慧景点导览;businessName[1]:智慧景点导览"
                + "|businessDesc[0]:全部景点语音导览;businessDesc[1]:" + name + "语音导览"
                + "|tariffDesc[0]:10;tariffDesc[1]:" + (spot == null ? "" : spot[1])
                + "|billType[0]:0;billType[1]:1|appCode[1]:" + form.get("appid")
                + "|state[0]:" + (isOrdered(form.get("spid")) ? "1" : "0") + ";state[1]:0"
                + "|poiName[0]:" + name + ";poiName[1]:" + name;
    }

    /** The upgrade offered to a client of version svn: none when current, forced below the minimum. */
    private static String upgrade(String svn) {
        if (svn != null && compare(svn, sLatest) >= 0) {
            return "";
        }
        int type = svn == null || compare(svn, sMinimum) < 0 ? 3 : 1;
        byte[] apk = apk();
        return "<Upgrade><Title>和地图 " + sLatest + "</Title><Version>" + sLatest + "</Version><Type>" + type
                + "</Type><FileSize>" + apk.length + "</FileSize><BlockSize>4096</BlockSize><Desc>实时公交；路口大图</Desc>"
                + "<WebUrl></WebUrl><DownloadUrl>http://127.0.0.1:" + LocalServer.PORT + "/msp/package</DownloadUrl><MD5>"
                + md5(apk) + "</MD5></Upgrade>";
    }

    /** The package of the latest release. */
    private static byte[] apk() {
        return ("jalnovio-" + sLatest + ".apk").getBytes(GBK);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0)
                    - (i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String[] find(String[][] rows, String id) {
        for (String[] row : rows) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static boolean current(String[] splash) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            long now = System.currentTimeMillis();
            return format.parse(splash[1]).getTime() <= now && now <= format.parse(splash[2]).getTime();
        } catch (ParseException e) {
            return false;
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "GBK"));
            }
        }
        return form;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain picture of the given size. */
    static byte[] png(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x80);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
