package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the MBS indoor-map server, /mbs/: XML replies for the access token, the malls of a
 * city, a mall's floors, stores and floor plans, store details, facilities and the city list, and
 * it keeps the corrections users post. Requests with a query must carry a token it issued, else
 * it answers 400 with error 801002. A page whose ts matches its data version answers 304. Its data
 * is two malls in Beijing.
 */
public final class MbsServer {
    /** Version of the data, sent as the Idmts header and compared with the ts a client sends. */
    public static final int DATA_VERSION = 1700000000;
    /** Mall id, city code (as the app's City.getCitycode gives it), name, lat, lng, type. */
    private static final String[][] MALLS = {
            {"1001", "010", "新世界百货", "39.8968", "116.4176", "1"},
            {"1002", "010", "东方新天地", "39.9087", "116.4147", "2"}};
    /** Mall id, floor id, floor name. */
    private static final String[][] FLOORS = {{"1001", "1", "F1"}, {"1001", "2", "F2"}, {"1002", "1", "B1"}};
    /** Store id, mall id, floor id, name, type, tel. */
    private static final String[][] STORES = {
            {"50001", "1001", "1", "星巴克", "餐饮", "010-67080001"},
            {"50002", "1001", "1", "周大福", "珠宝", "010-67080002"},
            {"50003", "1001", "2", "优衣库", "服饰", "010-67080003"},
            {"50004", "1002", "1", "麦当劳", "餐饮", "010-85180004"}};

    /** The paths (with query) received, oldest first. */
    public static final List<String> REQUESTS = new ArrayList<>();
    /** The corrections posted: "storecorrect?ntid=..&field=..&content=..". */
    public static final List<String> CORRECTIONS = new ArrayList<>();
    private static final Map<String, Long> TOKENS = new HashMap<>();
    private static int sIssued;

    private MbsServer() {
    }

    public static void start() {
        synchronized (REQUESTS) {
            REQUESTS.clear();
            CORRECTIONS.clear();
        }
        LocalServer.register("/mbs/", MbsServer::handle);
    }

    /** How many requests asked for the named page (allmall, spfloor2, ...). */
    public static int count(String page) {
        int n = 0;
        synchronized (REQUESTS) {
            for (String r : REQUESTS) {
                n += r.startsWith(page + "?") ? 1 : 0;
            }
        }
        return n;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring("/mbs/".length());
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> q = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        synchronized (REQUESTS) {
            REQUESTS.add(page + "?" + (query == null ? "" : query));
        }
        exchange.getResponseHeaders().set("Idmts", String.valueOf(DATA_VERSION));
        if (page.equals("access_token")) {
            String token = "mbs-" + (++sIssued);
            TOKENS.put(token, System.currentTimeMillis() + 3600_000L);
            xml(exchange, 200, "<token value=\"" + token + "\" expired=\"3600\"/>");
            return;
        }
        Long expiry = TOKENS.get(q.get("access_token"));
        if (query != null && (expiry == null || expiry < System.currentTimeMillis())) {
            xml(exchange, 400, "<error id=\"801002\"/>");
            return;
        }
        if (String.valueOf(DATA_VERSION).equals(q.get("ts"))) {
            LocalServer.reply(exchange, 304, "text/xml", new byte[0]);
            return;
        }
        String base = "http://127.0.0.1:" + LocalServer.PORT + "/mbs/";
        StringBuilder out = new StringBuilder();
        switch (page) {
            case "allmall":
                out.append("<malls baseurl=\"").append(base).append("\">");
                for (String[] m : MALLS) {
                    if (m[1].equals(q.get("city"))) {
                        out.append("<mall id=\"").append(m[0]).append("\" nm=\"").append(m[2]).append("\" lat=\"").append(m[3])
                                .append("\" lng=\"").append(m[4]).append("\" logo=\"").append(m[0]).append(".png\" type=\"")
                                .append(m[5]).append("\"/>");
                    }
                }
                out.append("</malls>");
                break;
            case "spfloor":
            case "spfloor2":
                out.append("<floors baseurl=\"").append(base).append("img\">");
                for (String[] f : FLOORS) {
                    if (f[0].equals(q.get("spid"))) {
                        out.append("<floor id=\"").append(f[1]).append("\" nm=\"").append(f[2]).append("\" brief=\"")
                                .append(storesOn(f[0], f[1])).append(" stores\" zoom=\"1,3\" zoom-org=\"1\" x=\"0\" y=\"0\" cx=\"400\" cy=\"300\" nar=\"1\">")
                                .append(page.equals("spfloor2") ? "<img url=\"" + f[0] + "-" + f[1] + ".png\"/>" : "").append("</floor>");
                    }
                }
                out.append("</floors>");
                break;
            case "spstore":
            case "groupmallstore":
                out.append("<stores>");
                for (String[] s : STORES) {
                    if (s[1].equals(q.get("spid"))) {
                        out.append("<store id=\"").append(s[0]).append("\" nm=\"").append(s[3]).append("\" type=\"").append(s[4])
                                .append("\" frno=\"").append(s[2]).append("\" frnm=\"").append(floorName(s[1], s[2]))
                                .append("\" rno=\"").append(s[0]).append("\" logo=\"\" alias=\"\" focus_count=\"0\"/>");
                    }
                }
                out.append("</stores>");
                break;
            case "storedetail": {
                String[] s = find(STORES, 0, q.get("ntid"));
                if (s == null) {
                    xml(exchange, 404, "<error id=\"404\"/>");
                    return;
                }
                String[] m = find(MALLS, 0, s[1]);
                out.append("<store id=\"").append(s[0]).append("\" pos=\"").append(floorName(s[1], s[2])).append("\" tel=\"")
                        .append(s[5]).append("\" baseurl=\"").append(base).append("\"><brand nm=\"").append(s[3])
                        .append("\" logo=\"\" brief=\"").append(s[4]).append("\"/><mall nm=\"").append(m[2]).append("\" addr=\"\" lat=\"")
                        .append(m[3]).append("\" lng=\"").append(m[4]).append("\"/></store>");
                break;
            }
            case "spsvg": {
                // each store of the floor is a unit (order 1), 100 x 80, in a row across the middle of the
                // floor; its fill carries the store's type, which the popup shows as its detail line
                out.append("<svg width=\"800\" height=\"600\" unittype=\"1\">");
                int x = 400 - (storesOn(q.get("spid"), q.get("floor")) * 120 - 20) / 2;
                for (String[] s : STORES) {
                    if (s[1].equals(q.get("spid")) && s[2].equals(q.get("floor"))) {
                        out.append("<path id=\"").append(s[0]).append("\" order=\"1\" nm=\"").append(s[3]).append("\" fill=\"").append(s[4])
                                .append("\" stroke=\"#444444\" label=\"")
                                .append(s[3]).append("\" d=\"M").append(x).append(" 260L").append(x + 100).append(" 260L").append(x + 100)
                                .append(" 340L").append(x).append(" 340Z\"/>");
                        x += 120;
                    }
                }
                out.append("</svg>");
                break;
            }
            case "facility":
                out.append("<facilities><facility id=\"1\" nm=\"卫生间\" icon=\"wc\"/><facility id=\"2\" nm=\"电梯\" icon=\"lift\"/></facilities>");
                break;
            case "citycode":
                out.append("<cities><citycode code=\"010\" city=\"北京\" lat=\"39.9042\" lng=\"116.4074\" mapsize=\"")
                        .append(MALLS.length).append("\"/></cities>");
                break;
            case "storecorrect":
            case "mallcorrect":
                synchronized (REQUESTS) {
                    CORRECTIONS.add(page + "?" + query);
                }
                xml(exchange, 200, "<ok/>");
                return;
            default:
                xml(exchange, 404, "<error id=\"404\"/>");
                return;
        }
        xml(exchange, 200, out.toString());
    }

    private static int storesOn(String mall, String floor) {
        int n = 0;
        for (String[] s : STORES) {
            n += s[1].equals(mall) && s[2].equals(floor) ? 1 : 0;
        }
        return n;
    }

    private static String floorName(String mall, String floor) {
        for (String[] f : FLOORS) {
            if (f[0].equals(mall) && f[1].equals(floor)) {
                return f[2];
            }
        }
        return "";
    }

    private static String[] find(String[][] rows, int column, String value) {
        for (String[] r : rows) {
            if (r[column].equals(value)) {
                return r;
            }
        }
        return null;
    }

    private static void xml(HttpExchange exchange, int status, String body) throws IOException {
        LocalServer.reply(exchange, status, "text/xml;charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes("UTF-8"));
    }
}
