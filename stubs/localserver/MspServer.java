package localserver;

import com.autonavi.cmccmap.encrypt.AESUtil;
import com.cmcc.sso.sdk.auth.AuthnHelper;
import com.cmcc.sso.sdk.auth.TokenListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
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
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import javax.imageio.ImageIO;

/**
 * Stand-in for the operator's MSP server ("/msp/<function>"), as HttpTaskMsp speaks it: a form
 * POST in GBK with x-dp-* headers, the result code in the "result" reply header, the x-session-id
 * header, a GBK body of XML or "description=...". It is a billing stand-in: every user is "not
 * ordered" (auth and auth_query answer 411 with the offer of the service asked, confirm_order with its row
 * asked, the billing itself is refused) unless a test calls {@link #setOrdered}; get_checkcode serves the order page's picture code.
 * The older sign-in form's requests go through the sign-in stand-in (AuthnHelper): graphic_code draws a picture code for
 * the device, verify_code sends the number its SMS code once that picture code is given back, register_token and
 * internet_login turn the number and its SMS code or password into a token. get_token finds none (401); logon opens a
 * session for a token the sign-in stand-in issued and refuses others (402); get_phone_number and get_encode_phone_number answer a
 * session's number. It answers notices and serves their pages, the upgrade check (a forced upgrade below the minimum version),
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
    /**
     * the services billed here: spid, name, description, price a month, price a use ("" for none); the month row's
     * appCode is 10 and the per-use row's 11 followed by the spid's last two digits
     */
    private static final String[][] SERVICES = {
            {"2001", "和地图", "实时公交、路况", "5元", "1元"}, {"2002", "智能公交", "公交实时到站、到站提醒", "3元", "1元"},
            {"2003", "手机洗车", "洗车网点查询与预约", "10元", ""}, {"2004", "智能停车", "停车场实时空余车位", "5元", "1元"},
            {"2005", "路况视频", "路口实时视频", "5元", ""}, {"2006", "违章提醒", "交通违章查询与提醒", "3元", ""},
            {"2007", "驾驶秘书包月", "交通违章代缴费", "10元", ""}};
    /** the keys the sign-in requests share with the app (msp_cipher_key, get_token_share_key), each after the client's svn */
    private static final String FIELD_KEY = "jalnoviomsp";
    private static final String TOKEN_KEY = "jalnoviotoken";
    private static final Random RANDOM = new Random();

    /** the scenic guide's per-spot packages: appid, price in yuan a spot a month */
    private static final String[][] SPOT_PACKAGES = {{"1011", "1"}, {"1012", "2"}, {"1013", "3"}, {"1015", "5"}};

    private static final Set<String> sOrdered = Collections.synchronizedSet(new HashSet<String>());
    /** the sessions logon opened, each with the number signed in */
    private static final Map<String, String> sSessions = new ConcurrentHashMap<>();
    /** the sign-in form's picture code last drawn for each device (x-dp-imei) */
    private static final Map<String, String> sPictureCodes = new ConcurrentHashMap<>();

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

    /** The code the sign-in form's picture last drawn for device (its IMEI) shows, as its user reads it; null when none is shown. */
    public static String pictureCode(String device) {
        return sPictureCodes.get(String.valueOf(device));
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
        String device = String.valueOf(exchange.getRequestHeaders().getFirst("x-dp-imei"));
        String key = exchange.getRequestHeaders().getFirst("svn") + FIELD_KEY;
        int result = 200;
        String body = "";
        switch (function) {
            case "auth":
            case "auth_query": {
                // the offer of the service asked (spid), its month order in state 1 once ordered
                String spid = form.containsKey("spid") ? form.get("spid") : "";
                String offer = offer(spid, null);
                if (offer == null) {
                    result = 1101;
                } else if (!isOrdered(spid)) {
                    result = 411;
                    body = "description=" + offer;
                } else {
                    body = "description=" + offer.replace("state[0]:0", "state[0]:1");
                }
                break;
            }
            case "confirm_order": {
                // the offer's row asked (appid) confirmed before billing, which month_order or count_order does
                String offer = offer(form.get("spid"), form.get("appid"));
                result = offer == null ? 1101 : 200;
                body = offer == null ? "" : "description=" + offer;
                break;
            }
            case "get_checkcode":
                // the picture code asked before an order, valid for two minutes; billing refuses the order whatever is typed
                body = "{\"imagestream\":\"" + Base64.getEncoder().encodeToString(codePng(String.format(Locale.US, "%04d", RANDOM.nextInt(10000))))
                        + "\",\"avaitime\":\"120\"}";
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
            case "spot_count_order":
            case "spot_confirm_order":
                // ordering is refused: nothing is ever billed here
                result = 2101;
                body = "description=该版本客户端暂无法开通业务";
                break;
            case "get_token":
                result = 401;
                break;
            case "graphic_code": {
                // a new picture code for this device, valid for two minutes
                String code = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
                sPictureCodes.put(device, code);
                body = "{\"imagestream\":\"" + Base64.getEncoder().encodeToString(codePng(code)) + "\",\"avaitime\":\"120\"}";
                break;
            }
            case "verify_code":
                // the number (msisdn) gets its SMS code once the picture code is given back; a code is good for one check that passes
                if (!sPictureCodes.remove(device, String.valueOf(form.get("code")))) {
                    result = 1204;
                    body = "description=图形验证码错误";
                } else {
                    sso((helper, listener) -> helper.getSmsCode(null, null, form.get("msisdn"), form.get("code"), listener));
                }
                break;
            case "register_token":
            case "internet_login": {
                // the number and its SMS code (smscode) or, after the picture code, its password, encrypted with svn + the
                // field key, give the sign-in stand-in's token, sent back encrypted with svn + the token key
                String number = AESUtil.decrypt(form.get("msisdn"), key);
                JSONObject token = null;
                if (function.equals("register_token")) {
                    token = sso((helper, listener) -> helper.getAccessToken(null, null, number, AESUtil.decrypt(form.get("smscode"), key), listener));
                    result = 1203;
                } else if (sPictureCodes.remove(device, String.valueOf(form.get("code")))) {
                    token = sso((helper, listener) -> helper.getAccessTokenByCondition(null, null, 1, number,
                            AESUtil.decrypt(form.get("password"), key), listener));
                    result = 1205;
                } else {
                    result = 1204;
                }
                if (token != null && token.has("token")) {
                    result = 200;
                    body = "token=" + AESUtil.encrypt(token.optString("token"), exchange.getRequestHeaders().getFirst("svn") + TOKEN_KEY);
                } else {
                    body = "description=" + (result == 1204 ? "图形验证码错误" : result == 1203 ? "短信验证码错误" : "用户名或密码错误");
                }
                break;
            }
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
            case "get_phone_number":
            case "get_encode_phone_number": {
                // the number of the session's user in the msisdn header: as the sign-in page shows it, or Base64 as the TaoJin SDK reads it
                String number = sessionNumber(session);
                if (number == null) {
                    result = 402;
                } else {
                    exchange.getResponseHeaders().set("msisdn", function.equals("get_phone_number") ? number
                            : Base64.getEncoder().encodeToString(number.getBytes(GBK)));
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
     * The offer of service spid, as OrderDataLoaderWlan reads it: its month row, then its per-use row, or only the row
     * of appCode when one is given; null for a service or row not offered.
     */
    private static String offer(String spid, String appCode) {
        String[] service = find(SERVICES, spid);
        StringBuilder offer = new StringBuilder("prompt:您尚未开通该业务;agent:中国移动");
        int rows = 0;
        for (int bill = 0; service != null && bill < 2; bill++) {
            String code = (bill == 0 ? "10" : "11") + spid.substring(2);
            if (!service[3 + bill].isEmpty() && (appCode == null || appCode.equals(code))) {
                String i = "[" + rows + "]:";
                offer.append(rows++ == 0 ? ";" : "|").append("businessName").append(i).append(service[1]).append(";businessDesc").append(i)
                        .append(service[2]).append(";tariffDesc").append(i).append(service[3 + bill]).append(";appCode").append(i).append(code)
                        .append(";appName").append(i).append(service[1]).append(bill == 0 ? "包月" : "按次").append(";billType").append(i)
                        .append(bill).append(";state").append(i).append("0;avaiTime").append(i).append("0");
            }
        }
        return rows == 0 ? null : offer.toString();
    }

    /** Asks the sign-in stand-in; its answer. */
    private static JSONObject sso(BiConsumer<AuthnHelper, TokenListener> call) {
        JSONObject[] answer = new JSONObject[1];
        call.accept(new AuthnHelper(null), response -> answer[0] = response);
        return answer[0];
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

    /** A picture code's picture: its digits, dark on light. */
    static byte[] codePng(String code) throws IOException {
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF2F8));
        g.fillRect(0, 0, 120, 40);
        g.setColor(new Color(0x203060));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(code, 18, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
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
