package localserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TaoJin (StreetGold) map-data reporting server, /taojin/...tjsdk_info: a form POST
 * whose "flag" picks the command, answered with URL-encoded text ("100;id" for an accepted POI or
 * error, "Success;..." for the rest, "103;why" for a refusal) or JSON. It keeps the POIs, POI
 * errors, street photos, feedback and exchanges it is sent, per phone number, and answers the
 * report list, balance and ranking from them. Its map data is a few streets near Tian'anmen.
 */
public final class TaoJinServer {
    /** Number segment → "province;province code;city;province short name". */
    private static final String[][] SEGMENTS = {
            {"1380100", "北京市;110000;北京市;北京"}, {"1390210", "上海市;310000;上海市;上海"}};
    /** Street, section id, section name, from node, to node, "lon lat lon lat", flow, angle. */
    private static final String[][] SECTIONS = {
            {"东长安街", "1001", "东长安街", "天安门", "王府井", "116.3975 39.9087 116.4105 39.9089", "2", "90"},
            {"东长安街", "1002", "东长安街", "王府井", "东单", "116.4105 39.9089 116.4185 39.9090", "2", "90"},
            {"南池子大街", "1003", "南池子大街", "东长安街", "东华门", "116.4025 39.9088 116.4027 39.9150", "3", "0"}};
    /** Known POIs: section id, name, address, lon, lat. */
    private static final String[][] POIS = {
            {"1001", "北京饭店", "东长安街33号", "116.4090", "39.9092"},
            {"1003", "南池子美术馆", "南池子大街1号", "116.4026", "39.9120"}};

    /** What has been sent: each record is a map of the form fields plus "time". */
    public static final List<Map<String, String>> RECEIVED = new ArrayList<>();

    private TaoJinServer() {
    }

    public static void start() {
        synchronized (RECEIVED) {
            RECEIVED.clear();
        }
        LocalServer.register("/taojin/", TaoJinServer::handle);
    }

    /** The records received with the given flag, oldest first. */
    public static List<Map<String, String>> received(String flag) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (RECEIVED) {
            for (Map<String, String> r : RECEIVED) {
                if (flag.equals(r.get("flag"))) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(LocalServer.readBody(exchange), "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        form.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        String reply;
        synchronized (RECEIVED) {
            reply = answer(form);
            RECEIVED.add(form);
        }
        LocalServer.reply(exchange, 200, "text/plain;charset=utf-8", URLEncoder.encode(reply, "UTF-8").getBytes("UTF-8"));
    }

    private static String answer(Map<String, String> f) {
        String tel = f.get("telephoneNumber") == null ? "" : f.get("telephoneNumber");
        switch (f.get("flag") == null ? "" : f.get("flag")) {
            case "1": // user's province and city from the number segment, then counts of what it sent
                for (String[] s : SEGMENTS) {
                    if (tel.startsWith(s[0])) {
                        return "Success;" + s[1] + ";" + records(tel).size() + ";" + balance(tel);
                    }
                }
                return "103;unknown number";
            case "24":
                return f.get("province").isEmpty() ? "" : f.get("province") + "街边淘金活动进行中";
            case "2":
            case "4":
                return new Gson().toJson(streetsNear(f.get("longitude"), f.get("latitude"), f.get("flag").equals("4")));
            case "3":
                return new Gson().toJson(poisOf(f.get("sectionId")));
            case "8":
                return f.get("poiName") == null || f.get("poiName").isEmpty() || f.get("picStream1").isEmpty()
                        ? "103;poi name and photo needed" : "100;" + f.get("poiId");
            case "5":
                return f.get("errorCode") == null || f.get("errorCode").isEmpty() ? "103;error type needed" : "100;" + f.get("poiId");
            case "7":
                return f.get("picStream1").isEmpty() ? "103;photo needed" : "Success;" + f.get("upindex");
            case "9":
                return "Success;";
            case "11":
                return new Gson().toJson(records(tel));
            case "12": {
                Map<String, String> money = new HashMap<>();
                money.put("sMoney", String.valueOf(earned(tel)));
                money.put("dMoney", String.valueOf(exchanged(tel)));
                money.put("yMoney", "0.0");
                money.put("telephoneNumber", tel);
                return new Gson().toJson(money);
            }
            case "13":
                return new Gson().toJson(rank(tel));
            case "10": {
                double amount = Double.parseDouble(f.get("dMoney"));
                return amount >= 5 && amount <= balance(tel) ? "Success;" + (balance(tel) - amount) : "103;not enough";
            }
            default:
                return "103;unknown flag";
        }
    }

    private static List<Map<String, Object>> streetsNear(String lon, String lat, boolean toPhotograph) {
        double x = Double.parseDouble(lon);
        double y = Double.parseDouble(lat);
        Map<String, Map<String, Object>> streets = new LinkedHashMap<>();
        for (String[] s : SECTIONS) {
            String[] ls = s[5].split(" ");
            // within about 2 km of the section's start
            if (Math.abs(Double.parseDouble(ls[0]) - x) > 0.02 || Math.abs(Double.parseDouble(ls[1]) - y) > 0.02) {
                continue;
            }
            Map<String, Object> street = streets.get(s[0]);
            if (street == null) {
                street = new LinkedHashMap<>();
                street.put("streetName", s[0]);
                street.put("roadIdList", new ArrayList<Map<String, String>>());
                streets.put(s[0], street);
            }
            Map<String, String> section = new LinkedHashMap<>();
            section.put("roadId", s[1]);
            section.put("roadName", s[2]);
            section.put("fNodeName", s[3]);
            section.put("tNodeName", s[4]);
            section.put("LineString", s[5]);
            section.put("Flow", s[6]);
            section.put("Tangle", s[7]);
            section.put("Fdirection", s[3]);
            section.put("Tdirection", s[4]);
            // "3": a section already photographed
            section.put("status", toPhotograph && !photosOf(s[1]).isEmpty() ? "3" : "0");
            @SuppressWarnings("unchecked")
            List<Map<String, String>> sections = (List<Map<String, String>>) street.get("roadIdList");
            sections.add(section);
        }
        return new ArrayList<>(streets.values());
    }

    private static List<Map<String, String>> poisOf(String sectionId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (String[] p : POIS) {
            if (p[0].equals(sectionId)) {
                out.add(poi(p[1], p[2], p[3], p[4], sectionId));
            }
        }
        for (Map<String, String> r : RECEIVED) {
            if ("8".equals(r.get("flag")) && sectionId.equals(r.get("roadId"))) {
                out.add(poi(r.get("poiName"), r.get("address"), r.get("mapX"), r.get("mapY"), sectionId));
            }
        }
        return out;
    }

    private static Map<String, String> poi(String name, String address, String x, String y, String sectionId) {
        Map<String, String> poi = new LinkedHashMap<>();
        poi.put("poiName", name);
        poi.put("mPoiAddress", address);
        poi.put("poiX", x);
        poi.put("poiY", y);
        poi.put("roadId", sectionId);
        return poi;
    }

    private static List<Map<String, String>> photosOf(String roadId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : RECEIVED) {
            if ("7".equals(r.get("flag")) && roadId.equals(r.get("roadid"))) {
                out.add(r);
            }
        }
        return out;
    }

    /** The user's reports (new POIs, street photos, errors), newest first, as report records. */
    private static List<Map<String, String>> records(String tel) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : RECEIVED) {
            String flag = r.get("flag");
            if (!tel.equals(r.get("telephoneNumber")) || !("8".equals(flag) || "7".equals(flag) || "5".equals(flag))) {
                continue;
            }
            Map<String, String> record = new LinkedHashMap<>();
            record.put("poiName", "7".equals(flag) ? r.get("reserved1") : r.get("poiName"));
            record.put("address", "5".equals(flag) ? r.get("poiAddress") : "7".equals(flag) ? r.get("roadid") : r.get("address"));
            record.put("time", r.get("time"));
            record.put("poiPrice", String.valueOf(price(r)));
            record.put("bzType", "8".equals(flag) ? "2" : "7".equals(flag) ? "3" : "4");
            record.put("status", "1"); // passed: each report counts in what the user earned
            record.put("errorType", "5".equals(flag) ? r.get("errorCode") : "");
            out.add(0, record);
        }
        return out;
    }

    private static double price(Map<String, String> r) {
        return "8".equals(r.get("flag")) ? 0.5 : "7".equals(r.get("flag")) ? 0.1 : 0.3;
    }

    private static double earned(String tel) {
        double sum = 0;
        for (Map<String, String> r : RECEIVED) {
            String flag = r.get("flag");
            if (tel.equals(r.get("telephoneNumber")) && ("8".equals(flag) || "7".equals(flag) || "5".equals(flag))) {
                sum += price(r);
            }
        }
        return Math.round(sum * 100) / 100.0;
    }

    private static double exchanged(String tel) {
        double sum = 0;
        for (int i = 0; i < RECEIVED.size(); i++) {
            Map<String, String> r = RECEIVED.get(i);
            if (tel.equals(r.get("telephoneNumber")) && "10".equals(r.get("flag"))) {
                sum += Double.parseDouble(r.get("dMoney"));
            }
        }
        return sum;
    }

    private static double balance(String tel) {
        return Math.round((earned(tel) - exchanged(tel)) * 100) / 100.0;
    }

    private static Map<String, Object> rank(String tel) {
        Map<String, Double> totals = new LinkedHashMap<>();
        for (Map<String, String> r : RECEIVED) {
            String t = r.get("telephoneNumber");
            if (t != null && !t.isEmpty() && !totals.containsKey(t)) {
                totals.put(t, earned(t));
            }
        }
        List<Map.Entry<String, Double>> order = new ArrayList<>(totals.entrySet());
        order.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> rank = new LinkedHashMap<>();
        rank.put("pm", "0");
        rank.put("mtel", tel);
        rank.put("mprice", earned(tel));
        for (int i = 0; i < order.size(); i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("index", i + 1);
            row.put("ltel", order.get(i).getKey());
            row.put("lprice", order.get(i).getValue());
            list.add(row);
            if (order.get(i).getKey().equals(tel)) {
                rank.put("pm", String.valueOf(i + 1));
            }
        }
        rank.put("lrankvo", list);
        return rank;
    }
}
