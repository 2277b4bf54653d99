package localserver;

import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.minimap.intent.LocationShareIntent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the AP server ("/ap/", the app's ap_base_url_v2 is /ap/v2/), spoken as HttpTaskAp
 * speaks it: URL parameters sn, key, type, function, svn and the requester's own; a body of JSON,
 * gzipped, then AES-encrypted (AES/ECB/PKCS5, the key's UTF-8 bytes cut or zero-padded to 16) with
 * a postbodyMD5 header; replies {sn, status, status_msg, result}, gzipped when asked. Every function
 * but the key binding needs a key this server bound: none gives need_key, an unknown one
 * not_register. It binds free keys (user_action reg_key_without_number, and HMP 168 through
 * {@link #bindKey}), binds billing keys only for a session MspServer opened for a signed-in user, serves
 * and checks the login picture code, and answers from small data: a POI
 * list and bus lines of Beijing with their buses running, a city list, config entries; it keeps what
 * is posted (uploads, each signed-in user's favourites, road-live and dish-live shares).
 */
public final class ApServer implements HttpHandler {
    /** the body secrets the requesters encrypt with */
    private static final String[] SECRETS = {HttpTaskAp.ENCRYP_KEY, "YOUR_AES_KEY", "AES_KEY_PLACEHOLDER"};
    static final String CITY_VERSION = "2";
    /** the road-live name of a user who has not set one */
    private static final String USER = "和地图用户";
    /** the operator's map service (spid) that the paid functions need ordered */
    static final String MAP_SERVICE = "2001";

    /** province, city, adcode, citycode, lon, lat, short and full spell */
    private static final String[] CITIES = {
            "北京市,北京市,110000,010,116.407526,39.904030,bj,beijing",
            "上海市,上海市,310000,021,121.473701,31.230416,sh,shanghai",
            "天津市,天津市,120000,022,117.200983,39.084158,tj,tianjin",
            "广东省,广州市,440100,020,113.264385,23.129112,gz,guangzhou",
            "河北省,石家庄市,130100,0311,114.514859,38.042306,sjz,shijiazhuang"};
    /** id, name, address, lon, lat, type, telephone (all in Beijing, 010 / 110000), and a scenic spot's audio guide: id, price */
    static final String[] POIS = {
            "B000A83M61|天安门|东城区长安街|116.397477|39.908692|风景名胜|010-63095718",
            "B000A8WVJ2|故宫博物院|东城区景山前街4号|116.397026|39.918058|风景名胜|010-85007421|51G0001|5",
            "B000A7BGMG|天坛公园|东城区天坛路甲1号|116.410886|39.881949|风景名胜|010-67028866|51G0002|5",
            "B000A7BD6C|王府井百货大楼|东城区王府井大街255号|116.410829|39.914176|购物服务|010-65126677",
            "B000A816R6|北京站|东城区毛家湾胡同甲13号|116.427287|39.902708|交通设施|010-51019999",
            "B000A83C36|北京西站|丰台区莲花池东路118号|116.322056|39.894910|交通设施|010-51826253",
            "B000A8UIN8|西单大悦城|西城区西单北大街131号|116.373321|39.910948|购物服务|010-66517777",
            "B000A9K3QW|全聚德烤鸭店(前门店)|东城区前门大街30号|116.397930|39.897614|餐饮服务|010-67011379",
            "B000A85WA9|东来顺饭庄(王府井店)|东城区王府井大街198号|116.410390|39.911690|餐饮服务|010-65139661",
            "B000A7O1CU|北京协和医院|东城区帅府园1号|116.417570|39.912440|医疗保健|010-69156114"};
    /** the road sections of Beijing: road name, road id, section name, line "lon lat lon lat ..." */
    private static final String[] ROADS = {
            "长安街|R110101|东单-王府井|116.418 39.908 116.411 39.908",
            "长安街|R110102|王府井-天安门|116.411 39.908 116.397 39.908",
            "王府井大街|R110103|东长安街-金鱼胡同|116.411 39.908 116.411 39.916",
            "前门大街|R110104|前门-珠市口|116.398 39.899 116.398 39.891",
            "西单北大街|R110105|西长安街-西四|116.374 39.908 116.374 39.924",
            "东单北大街|R110106|东长安街-灯市口|116.418 39.908 116.418 39.918"};
    /** how far (m) roads are "around" a photo, and road-live events around a point when no range is sent */
    private static final double AROUND = 2000;
    private static final double EVENT_RANGE = 5000;
    /** line id, name, stations "name lon lat" from start to end */
    static final String[][] LINES = {
            {"110100013010", "1路", "四惠枢纽站 116.495 39.908", "大北窑东 116.468 39.908", "北京站口东 116.432 39.904",
                    "王府井 116.411 39.908", "天安门东 116.401 39.908", "西单路口东 116.378 39.908", "复兴门内 116.361 39.907"},
            {"110100023010", "103路", "北京站东 116.430 39.903", "东单路口北 116.418 39.912",
                    "王府井百货大楼 116.411 39.915", "美术馆 116.410 39.925", "北海 116.393 39.926",
                    "西四路口东 116.378 39.924"},
            {"110100052010", "52路", "西单路口东 116.378 39.908", "西单商场 116.375 39.913", "西四路口南 116.374 39.920",
                    "西四路口东 116.378 39.924", "平安里路口南 116.373 39.933"},
            {"110100010010", "10路", "南菜园 116.370 39.866", "菜市口 116.375 39.884", "虎坊桥 116.386 39.886",
                    "天桥 116.398 39.883", "永定门内 116.406 39.872"}};
    /** the more services of a city: adcode, name, service type, page type (html or special_search), page or keyword */
    private static final String[] MORE_SERVICES = {"110000|你在哪|where_are_you||", "110000|火车站|train|special_search|交通设施",
            "110000|景点导游|scenic_guide|html|guide", "110000|实时公交|realtime_bus|html|realtime_bus",
            "310000|实时公交|realtime_bus|html|realtime_bus", "310000|航班|flight|html|flight"};
    /** the cities (full spell) with a local-life page */
    private static final List<String> LOCAL_LIFE = Arrays.asList("beijing", "shanghai", "guangzhou");
    /** pushes the push platform delivered: push id, message id, page (the MSP notice's page) */
    private static final String[] PUSHES = {"p1001|1001|/msp/notice/1001.html", "p1002|1002|/msp/notice/1002.html"};
    /** the app version the templates are for, and the HTML templates of the POI detail page: path, version, page */
    private static final String TEMPLATE_APP_VERSION = "1.0";
    private static final String[][] TEMPLATES = {{"poi_detail/common/template.html", "2",
            "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>地点详情</title></head><body>"
                    + "<h1 id=\"name\"></h1><p id=\"address\"></p><button id=\"favor\">收藏</button>"
                    + "<button id=\"dial\">电话</button></body></html>"}};
    private static final Map<String, String> CONFIG = new HashMap<>();

    static {
        String msp = "http://127.0.0.1:" + LocalServer.PORT + "/msp/";
        CONFIG.put("PTT_TELNUM", "4006125858");
        CONFIG.put("NAVI_AUTH_FIELD", "1");
        CONFIG.put("IFREPORT", "1");
        CONFIG.put("REPORTFREQ", "30");
        CONFIG.put("REPORTNUM", "20");
        CONFIG.put("AUTH_URL_2", msp + "auth");
        CONFIG.put("MSP_UPGRADEGET_URL", msp + "update");
        CONFIG.put("MSP_NOTICEDETECT_URL", msp + "notice_detection");
        CONFIG.put("MSP_NOTICEGET_URL", msp + "notice_obtain");
        CONFIG.put("MSP_SPLASH_JUDGE", msp + "splashy_id");
        CONFIG.put("MSP_SPLASH_GET", msp + "splashy_info");
        CONFIG.put("RUNTIME_BUS_AUTH_SWITCH_KEY", "true");
    }

    /** keys bound: free ones with "", billing ones with the signed-in user's number */
    private static final Map<String, String> sKeys = new ConcurrentHashMap<>();
    /** the favourites of each signed-in user, by number */
    private static final Map<String, JSONArray> sFavourites = new ConcurrentHashMap<>();
    /** the picture code shown to each key */
    private static final Map<String, String> sPictureCodes = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();
    /** the road-live events and dish-live shares, oldest first, and the pictures shared with them by id */
    private static final List<JSONObject> sRoadEvents = new CopyOnWriteArrayList<>();
    private static final List<JSONObject> sFoodShares = new CopyOnWriteArrayList<>();
    private static final Map<String, byte[]> sPictures = new ConcurrentHashMap<>();
    /** the road-live profiles (name, phone, picId, sex) by userId */
    private static final Map<String, JSONObject> sUsers = new ConcurrentHashMap<>();
    /** the roads and restaurants the user follows: id to name */
    private static final Map<String, String> sFollowedRoads = new ConcurrentHashMap<>();
    private static final Map<String, String> sFollowedFood = new ConcurrentHashMap<>();
    /** the places sent by SMS to a number, oldest first, with their id, sender, time and read or deleted marks */
    static final List<JSONObject> sReceived = new CopyOnWriteArrayList<>();
    /** the POIs of each location share, by its id */
    private static final Map<String, JSONArray> sShares = new ConcurrentHashMap<>();
    /** what was posted, by "type/function" */
    private static final Map<String, List<JSONObject>> sPosted = new ConcurrentHashMap<>();

    public static void start() {
        LocalServer.register("/ap/", new ApServer());
        LocalServer.register("/loc/dynamic_layer_info", ApServer::layerPlaces);
    }

    /** Binds a new free key, as reg_key_without_number and HMP 168 do. */
    static String bindKey(String imsi) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sKeys.put(key, "");
        return key;
    }

    /** The number of the user signed in with key, or null for a free key or none. */
    public static String userOf(String key) {
        String number = key == null ? null : sKeys.get(key);
        return number == null || number.isEmpty() ? null : number;
    }

    /** The code the picture last served to key shows. */
    public static String pictureCode(String key) {
        return key == null ? null : sPictureCodes.get(key);
    }

    static boolean isBound(String key) {
        return key != null && sKeys.containsKey(key);
    }

    /** The bodies posted to type/function, oldest first; the list grows with later posts. */
    public static List<JSONObject> posted(String type, String function) {
        return sPosted.computeIfAbsent(type + "/" + function, k -> new CopyOnWriteArrayList<JSONObject>());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/ap/html_template/")) {
            if (path.equals("/ap/html_template/config.xml")) {
                StringBuilder config = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><config version=\"")
                        .append(TEMPLATE_APP_VERSION).append("\">");
                for (String[] template : TEMPLATES) {
                    config.append("<file path=\"").append(template[0]).append("\" version=\"").append(template[1]).append("\" />");
                }
                LocalServer.reply(exchange, 200, "text/xml; charset=utf-8",
                        config.append("</config>").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (String[] template : TEMPLATES) {
                if (path.equals("/ap/html_template/" + template[0])) {
                    LocalServer.reply(exchange, 200, "text/html; charset=utf-8", template[2].getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String type = String.valueOf(query.get("type"));
        String function = String.valueOf(query.get("function"));
        if (function.equals("get_pic_by_picid") || function.equals("get_thumb_by_picid")) {
            byte[] picture = isBound(query.get("key")) ? sPictures.get(query.get("picid")) : null;
            LocalServer.reply(exchange, picture == null ? 404 : 200, "image/jpeg", picture == null ? new byte[0] : picture);
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            reply.put("sn", query.containsKey("sn") ? query.get("sn") : "");
            reply.put("status", "success");
            reply.put("status_msg", "");
            boolean binding = function.startsWith("reg_key");
            JSONObject body = body(LocalServer.readBody(exchange));
            String key = query.get("key");
            if (!binding && (key == null || key.isEmpty())) {
                reply.put("status", "need_key");
            } else if (!binding && !isBound(key)) {
                reply.put("status", "not_register");
            } else if (type.equals("real_time_bus") && !MspServer.isOrdered(MAP_SERVICE)) {
                reply.put("status", "not_order");
            } else {
                posted(type, function).add(body);
                Object result = answer(type, function, query, body, reply);
                if (result != null) {
                    reply.put("result", result);
                }
            }
        } catch (GeneralSecurityException | JSONException | IOException e) {
            reply = new JSONObject();
            try {
                reply.put("status", "failure").put("status_msg", "bad request: " + e);
            } catch (JSONException ignored) {
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            out = gzip(out);
        }
        LocalServer.reply(exchange, 200, "application/json; charset=utf-8", out);
    }

    /** The result of type/function, or null for none; may set the reply's status. */
    private Object answer(String type, String function, Map<String, String> query, JSONObject body, JSONObject reply)
            throws JSONException, IOException, GeneralSecurityException {
        switch (type + "/" + function) {
            case "user_action/reg_key_without_number":
                return new JSONObject().put("key", bindKey(body.optString("imsi")));
            case "user_action/reg_key_with_number": {
                // a billing bind needs the MSP session of a signed-in user; its key is that user's
                String number = MspServer.sessionNumber(body.optString("sessionid", null));
                if (number == null) {
                    reply.put("status", "failure").put("status_msg", "no valid session");
                    return null;
                }
                String bound = UUID.randomUUID().toString().replace("-", "");
                sKeys.put(bound, number);
                return new JSONObject().put("key", bound);
            }
            case "user_share/clear_add_navi_point":
            case "user_share/del_navi_point": {
                // a signed-in user's points: an upload replaces them all, a delete drops those whose fid is sent
                String user = userOf(query.get("key"));
                if (user == null) {
                    reply.put("status", "failure").put("status_msg", "not signed in");
                    return null;
                }
                JSONArray sent = body.has("navipoint") ? body.getJSONArray("navipoint") : new JSONArray();
                List<String> gone = new ArrayList<>();
                for (int i = 0; i < sent.length(); i++) {
                    gone.add(sent.getJSONObject(i).optString("fid"));
                }
                JSONArray kept = function.startsWith("clear_add") ? sent : new JSONArray();
                JSONArray had = sFavourites.getOrDefault(user, new JSONArray());
                for (int i = 0; kept != sent && i < had.length(); i++) {
                    if (!gone.contains(had.getJSONObject(i).optString("fid"))) {
                        kept.put(had.getJSONObject(i));
                    }
                }
                sFavourites.put(user, kept);
                return new JSONObject().put("status", "success");
            }
            case "user_share/search_navi_point":
                // the favourites kept for the signed-in user
                return new JSONObject().put("navipoint", sFavourites.getOrDefault(String.valueOf(userOf(query.get("key"))), new JSONArray()));
            case "user_action/get_verification_code": {
                String code = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
                sPictureCodes.put(query.get("key"), code);
                return new JSONObject().put("imagestream", Base64.getEncoder().encodeToString(MspServer.png(120, 40)));
            }
            case "user_action/check_verification_code":
                // a code is good for one check that passes
                if (!sPictureCodes.remove(query.get("key"), body.optString("verifycode"))) {
                    reply.put("status", "failure").put("status_msg", "验证码错误");
                }
                return null;
            case "commen/get_config":
                // GetConfigRequester reads the entries from the top of the reply
                for (Map.Entry<String, String> entry : CONFIG.entrySet()) {
                    reply.put(entry.getKey(), entry.getValue());
                }
                return null;
            case "commen/update_cityinfo":
                return cities(query.get("version"));
            case "location_search/smart_search":
                return search(body);
            case "location_search/search_poi_by_id":
            case "location_search/complete_poi":
                for (String line : POIS) {
                    if (line.startsWith(body.optString("id") + "|")) {
                        return new JSONObject().put("poi", new JSONArray().put(poi(line.split("\\|"))));
                    }
                }
                reply.put("status", "empty");
                return null;
            case "location_search/related_query":
                // POIRelatedQueryRequester reads the suggestions from the top of the reply
                reply.put("hotPoiWords", suggestions(query.get("inputWord"), query.get("inputCity")));
                return null;
            case "jalnovio_config/get_hotwords":
                return hotwords(lonLat(String.valueOf(query.containsKey("geoobj") ? query.get("geoobj") : query.get("geol"))));
            case "commen/search_push":
                for (String push : PUSHES) {
                    String[] f = push.split("\\|");
                    if (f[0].equals(body.optString("pushId"))) {
                        return new JSONObject().put("pushId", f[0]).put("messageId", f[1])
                                .put("url", "http://127.0.0.1:" + LocalServer.PORT + f[2]);
                    }
                }
                reply.put("status", "empty");
                return null;
            case "road_live/share_road_image":
                return share(sRoadEvents, user(query.get("key")), body.optString("picStrs"), new JSONObject().put("roadId", body.optString("roadid"))
                        .put("roadName", body.optString("roadName")).put("sectionName", body.optString("sectionName"))
                        .put("lineString", body.optString("lineString")).put("desc", body.optString("desc")));
            case "road_live/share_food_image":
                return share(sFoodShares, user(query.get("key")), body.optString("picStrs"), new JSONObject().put("poiId", body.optString("poiId"))
                        .put("poiName", body.optString("poiName")).put("poiLngLat", body.optString("poiLngLat"))
                        .put("desc", body.optString("fsDesc")));
            case "road_live/get_share_list": {
                JSONArray shares = new JSONArray();
                String poiName = "";
                for (int i = sFoodShares.size() - 1; i >= 0; i--) {
                    if (sFoodShares.get(i).getString("poiId").equals(body.optString("poiId"))) {
                        poiName = sFoodShares.get(i).getString("poiName");
                        shares.put(shareView(sFoodShares.get(i), query.get("key")).put("foodShareId", sFoodShares.get(i).getString("eventId")));
                    }
                }
                return new JSONObject().put("poiName", poiName).put("activity", "").put("shareList", shares);
            }
            case "road_live/get_map_food_list": {
                JSONArray food = new JSONArray();
                List<String> seen = new ArrayList<>();
                double[] box = bounds(body.optString("geoobj"));
                for (JSONObject share : sFoodShares) {
                    if (!seen.contains(share.getString("poiId")) && inside(box, share.getString("poiLngLat"))) {
                        seen.add(share.getString("poiId"));
                        food.put(new JSONObject().put("poiId", share.getString("poiId")).put("poiName", share.getString("poiName"))
                                .put("poiLngLat", share.getString("poiLngLat")).put("picId", share.getString("picIds").split(",")[0]));
                    }
                }
                return new JSONObject().put("foodList", food);
            }
            case "road_live/add_subscribe_food":
                sFollowedFood.put(body.optString("poiId"), body.optString("poiName"));
                return null;
            case "road_live/get_food_user_subscribe": {
                JSONArray poiList = new JSONArray();
                for (Map.Entry<String, String> poi : sFollowedFood.entrySet()) {
                    poiList.put(new JSONObject().put("poiId", poi.getKey()).put("poiName", poi.getValue()));
                }
                return new JSONObject().put("poiList", poiList);
            }
            case "road_live/map_road_image":
                return roadSections(body.optString("area"));
            case "road_live/get_road_event":
                return roadEvents(body.optString("roadid"), query.get("key"));
            case "road_live/get_around_road_event":
                return aroundEvents(lonLat(body.optString("lnglat")), body.optInt("range") > 0 ? body.optInt("range") : EVENT_RANGE);
            case "road_live/search_around_road":
                return aroundRoads(body.optString("locLnglat"), reply);
            case "road_live/comment_road_image": {
                JSONObject event = event(body.optString("eventId"), reply);
                if (event != null) {
                    JSONArray comments = event.optJSONArray("comments") != null ? event.getJSONArray("comments") : new JSONArray();
                    String referName = "";
                    for (int i = 0; i < comments.length(); i++) {
                        if (comments.getJSONObject(i).getString("commentId").equals(body.optString("referId"))) {
                            referName = comments.getJSONObject(i).getString("name");
                        }
                    }
                    event.put("comments", comments.put(new JSONObject().put("commentId", event.getString("eventId") + "c"
                            + (comments.length() + 1)).put("name", user(query.get("key")).getString("name"))
                            .put("comment", body.optString("comment")).put("referName", referName)));
                }
                return null;
            }
            case "road_live/thumb_image":
            case "road_live/cancel_thumb_image": {
                // ThumbUpRoadLivePostContent carries the event id under "eventId"
                JSONObject event = event(body.optString("eventId"), reply);
                if (event != null) {
                    JSONObject thumbs = event.optJSONObject("thumbs") != null ? event.getJSONObject("thumbs") : new JSONObject();
                    if (function.equals("thumb_image")) {
                        thumbs.put(userId(query.get("key")), true);
                    } else {
                        thumbs.remove(userId(query.get("key")));
                    }
                    event.put("thumbs", thumbs);
                }
                return null;
            }
            case "road_live/update_road_user": {
                // fields left unchanged come as null (left out) and sex as 0
                JSONObject user = user(query.get("key"));
                if (!body.optString("name").isEmpty()) {
                    user.put("name", body.optString("name"));
                }
                if (body.optInt("sex") != 0) {
                    user.put("sex", body.optInt("sex"));
                }
                return null;
            }
            case "road_live/get_road_user_info":
                return user(query.get("key"));
            case "road_live/add_subscribe_road":
                sFollowedRoads.put(body.optString("roadid"), body.optString("roadname"));
                return null;
            case "road_live/del_road_user_subscribe":
                sFollowedRoads.keySet().removeAll(Arrays.asList(body.optString("roadIdArr").split(",")));
                return null;
            case "road_live/get_road_user_subscribe": {
                JSONArray roads = new JSONArray();
                for (Map.Entry<String, String> road : sFollowedRoads.entrySet()) {
                    roads.put(new JSONObject().put("roadid", road.getKey()).put("roadname", road.getValue()));
                }
                return new JSONObject().put("roadlist", roads);
            }
            case "html_template/download":
                return templates(body.optString("config"), reply);
            case "walkout/getCityImage": {
                // the dynamic layers of the city around the map centre, sent encrypted
                String[] city = city(geo(query, "maplng"), geo(query, "maplat"));
                JSONArray image = new JSONArray();
                for (String line : LAYERS) {
                    String[] f = line.split("\\|");
                    if (city != null && f[0].equals(city[3])) {
                        image.put(new JSONObject().put("fid", f[1]).put("name", f[2])
                                .put("picurl", "http://127.0.0.1:" + LocalServer.PORT + "/web/icons/" + f[1] + ".png"));
                    }
                }
                return new JSONObject().put("image", image);
            }
            case "real_time_bus/get_realinfo_by_line":
                return RealTimeBus.byLine(line(query.get("city"), query.get("keyName")));
            case "real_time_bus/get_realinfo_by_line_station": {
                // one line and station, or several joined by ';', each answered in turn
                JSONArray result = new JSONArray();
                String[] names = String.valueOf(query.get("keyName")).split(";");
                String[] stations = String.valueOf(query.get("stationName")).split(";", -1);
                for (int i = 0; i < names.length; i++) {
                    RealTimeBus.byStation(result, names[i], line(query.get("city"), names[i]),
                            i < stations.length ? stations[i] : "", query.containsKey("tranNumber")
                                    ? Integer.parseInt(query.get("tranNumber")) : 1);
                }
                return result;
            }
            case "user_share/get_ugcid_by_poi": {
                // a location share: the POIs sent are kept under a new id, which ends the link the app sends on
                JSONArray pois = body.optJSONArray("poiList");
                if (pois == null || pois.length() == 0) {
                    reply.put("status", "failure").put("status_msg", "no poi to share");
                    return null;
                }
                String ugcid = "u" + (sShares.size() + 1);
                sShares.put(ugcid, pois);
                return new JSONObject().put("url", "http://" + LocationShareIntent.HOST1 + "/share?id=").put("ugcid", ugcid);
            }
            case "user_share/get_poi_by_ugcid": {
                // the friend's map opens the link: the first POI of that share
                JSONArray pois = sShares.get(body.optString("ugcid"));
                if (pois == null) {
                    reply.put("status", "failure").put("status_msg", "no such share");
                    return null;
                }
                return pois.getJSONObject(0);
            }
            case "user_share/add_user_share": {
                // a place sent by SMS: kept for its receiver's list of received shares (HMP 0x0110)
                JSONArray shares = body.optJSONArray("usershare");
                for (int i = 0; shares != null && i < shares.length(); i++) {
                    String sender = userOf(query.get("key"));
                    sReceived.add(shares.getJSONObject(i).put("id", "r" + (sReceived.size() + 1)).put("read", 0)
                            .put("sender", sender == null ? "" : sender).put("time", System.currentTimeMillis() / 1000));
                }
                return new JSONObject().put("status", "success");
            }
            case "user_share/recommend_to_friend":
                // the download page, marked (w=) with the key of the user who recommends it
                return new JSONObject().put("url", "http://127.0.0.1:" + LocalServer.PORT + "/web/download/index.html?w="
                        + query.get("key"));
            case "jalnovio_config/more_service": {
                // the more-services page of the city the user switched to
                JSONArray services = new JSONArray();
                for (String line : MORE_SERVICES) {
                    String[] f = line.split("\\|", -1);
                    if (f[0].equals(body.optString("adcode"))) {
                        boolean page = f[3].equals("html");
                        services.put(new JSONObject().put("name", f[1]).put("service_type", f[2]).put("search_type", f[3])
                                .put("url", page ? "http://127.0.0.1:" + LocalServer.PORT + "/web/" + f[4] + "/index.html" : "")
                                .put("data", "").put("keyword", page ? "" : f[4]).put("custom", ""));
                    }
                }
                return services;
            }
            case "walkout/getCityUrl": {
                // the local-life page of the city at the map's centre, for each url type asked (service6)
                String[] city = city(geo(query, "maplng"), geo(query, "maplat"));
                JSONObject urls = new JSONObject();
                for (String urlType : String.valueOf(query.get("urltype")).split(",")) {
                    urls.put(urlType + "url", city != null && urlType.equals("service6") && LOCAL_LIFE.contains(city[7])
                            ? "http://127.0.0.1:" + LocalServer.PORT + "/web/locallife/" + city[7] + "/index.html" : "");
                }
                return urls;
            }
            case "bus_route/get_route":
                return BusRoutes.plan(LINES, Double.parseDouble(query.get("sx")), Double.parseDouble(query.get("sy")),
                        Double.parseDouble(query.get("ex")), Double.parseDouble(query.get("ey")));
            default:
                // uploads and other posts are kept; nothing to return
                return answerMapJobs(type + "/" + function, query, body, reply);
        }
    }

    /** Who uses key: the signed-in user's number, else the (free) key itself. */
    private static String userId(String key) {
        return userOf(key) != null ? userOf(key) : key;
    }

    /** The road-live profile of a user (by key or by userId), made on first use. */
    private static JSONObject user(String key) throws JSONException {
        JSONObject user = sUsers.get(userId(key));
        if (user == null) {
            user = new JSONObject().put("name", USER).put("phone", userOf(key) == null ? "" : userOf(key)).put("picId", "")
                    .put("sex", 0);
            sUsers.put(userId(key), user);
        }
        return user;
    }

    /** The road-live event of the id; none sets the reply's status. */
    private static JSONObject event(String eventId, JSONObject reply) throws JSONException {
        for (JSONObject event : sRoadEvents) {
            if (event.getString("eventId").equals(eventId)) {
                return event;
            }
        }
        reply.put("status", "failure").put("status_msg", "no such event");
        return null;
    }

    /** Keeps a road-live or dish-live share and its pictures; answers who shared it, the picture ids and when. */
    private static JSONObject share(List<JSONObject> shares, JSONObject user, String pictures, JSONObject share)
            throws JSONException {
        StringBuilder ids = new StringBuilder();
        for (String picture : pictures.split(",")) {
            if (!picture.isEmpty()) {
                String id = "pic" + (sPictures.size() + 1);
                sPictures.put(id, Base64.getMimeDecoder().decode(picture));
                ids.append(ids.length() == 0 ? "" : ",").append(id);
            }
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        shares.add(share.put("eventId", "e" + (sRoadEvents.size() + sFoodShares.size() + 1)).put("picIds", ids.toString())
                .put("time", time).put("userName", user.getString("name")));
        return new JSONObject().put("activity", "").put("userName", user.getString("name")).put("portraitId", "")
                .put("picIds", ids.toString()).put("time", time);
    }

    /** A share as the live pages list it to the key's user: its comments, who liked it and whether this user did. */
    private static JSONObject shareView(JSONObject share, String key) throws JSONException {
        JSONObject thumbs = share.optJSONObject("thumbs") != null ? share.getJSONObject("thumbs") : new JSONObject();
        JSONArray thumbList = new JSONArray();
        for (java.util.Iterator<String> liker = thumbs.keys(); liker.hasNext(); ) {
            JSONObject user = user(liker.next());
            thumbList.put(new JSONObject().put("name", user.getString("name")).put("phone", user.getString("phone")));
        }
        return new JSONObject().put("desc", share.getString("desc")).put("picIds", share.getString("picIds"))
                .put("time", share.getString("time")).put("isThumb", String.valueOf(thumbs.has(userId(key))))
                .put("liveUser", new JSONObject().put("name", share.getString("userName")).put("picId", ""))
                .put("commentList", share.optJSONArray("comments") != null ? share.getJSONArray("comments") : new JSONArray())
                .put("thumbList", thumbList);
    }

    /** The sections with events within range metres of the point, each with its events, newest first. */
    private static JSONObject aroundEvents(double[] at, double range) throws JSONException {
        Map<String, JSONObject> sections = new java.util.LinkedHashMap<>();
        for (int i = sRoadEvents.size() - 1; at != null && i >= 0; i--) {
            JSONObject event = sRoadEvents.get(i);
            double[] line = bounds(event.getString("lineString"));
            double[] center = {(line[0] + line[2]) / 2, (line[1] + line[3]) / 2};
            if (BusRoutes.dist(at[0], at[1], center[0], center[1]) <= range) {
                if (!sections.containsKey(event.getString("roadId"))) {
                    sections.put(event.getString("roadId"), new JSONObject().put("roadId", event.getString("roadId"))
                            .put("roadName", event.getString("roadName")).put("sectionName", event.getString("sectionName"))
                            .put("lineString", event.getString("lineString")).put("centerPoint", center[0] + " " + center[1])
                            .put("eventList", new JSONArray()));
                }
                sections.get(event.getString("roadId")).getJSONArray("eventList").put(new JSONObject()
                        .put("eventId", event.getString("eventId")).put("picIds", event.getString("picIds")));
            }
        }
        return new JSONObject().put("sectionList", new JSONArray(sections.values()));
    }

    /** The roads with a section within AROUND metres of the photo's place (the middle of the points sent), nearest first; "empty" when none. */
    private static JSONObject aroundRoads(String points, JSONObject reply) throws JSONException {
        double[] box = bounds(points);
        double[] at = {(box[0] + box[2]) / 2, (box[1] + box[3]) / 2};
        Map<String, JSONArray> roads = new java.util.LinkedHashMap<>();
        List<String[]> near = new ArrayList<>();
        for (String line : ROADS) {
            String[] f = line.split("\\|");
            double[] section = bounds(f[3]);
            double x = Math.max(section[0], Math.min(section[2], at[0]));
            double y = Math.max(section[1], Math.min(section[3], at[1]));
            if (BusRoutes.dist(at[0], at[1], x, y) <= AROUND) {
                near.add(new String[] {f[0], f[1], f[2], f[3], String.valueOf(BusRoutes.dist(at[0], at[1], x, y))});
            }
        }
        Collections.sort(near, (a, b) -> Double.compare(Double.parseDouble(a[4]), Double.parseDouble(b[4])));
        for (String[] f : near) {
            if (!roads.containsKey(f[0])) {
                roads.put(f[0], new JSONArray());
            }
            roads.get(f[0]).put(new JSONObject().put("linktype", "0").put("sectionName", f[2]).put("roadid", f[1])
                    .put("lineString", f[3]));
        }
        JSONArray roadList = new JSONArray();
        for (Map.Entry<String, JSONArray> road : roads.entrySet()) {
            roadList.put(new JSONObject().put("roadName", road.getKey()).put("sectionList", road.getValue()));
        }
        if (roadList.length() == 0) {
            reply.put("status", "empty");
        }
        return new JSONObject().put("roadList", roadList);
    }

    /** The bounds {west, south, east, north} of points "lon lat;lon lat" or "lon;lat;lon;lat". */
    private static double[] bounds(String points) {
        String[] n = points.trim().split("[ ,;]+");
        double[] box = {180, 90, -180, -90};
        for (int i = 0; i + 1 < n.length; i += 2) {
            double x = Double.parseDouble(n[i]);
            double y = Double.parseDouble(n[i + 1]);
            box = new double[]{Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)};
        }
        return box;
    }

    private static boolean inside(double[] box, String points) {
        String[] n = points.trim().split("[ ,;]+");
        for (int i = 0; i + 1 < n.length; i += 2) {
            double x = Double.parseDouble(n[i]);
            double y = Double.parseDouble(n[i + 1]);
            if (x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3]) {
                return true;
            }
        }
        return false;
    }

    /** The road sections with shares that have a point inside the area. */
    private static JSONObject roadSections(String area) throws JSONException {
        double[] box = bounds(area);
        JSONArray sections = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject event : sRoadEvents) {
            if (!seen.contains(event.getString("roadId")) && inside(box, event.getString("lineString"))) {
                seen.add(event.getString("roadId"));
                String[] ends = event.getString("sectionName").split("-");
                sections.put(new JSONObject().put("roadId", event.getString("roadId")).put("roadName", event.getString("roadName"))
                        .put("sectionName", event.getString("sectionName")).put("froadName", ends[0])
                        .put("troadName", ends[ends.length - 1]));
            }
        }
        return new JSONObject().put("sectionList", sections);
    }

    /** The shares of a road, newest first, as the key's user sees them. */
    private static JSONObject roadEvents(String roadId, String key) throws JSONException {
        JSONArray events = new JSONArray();
        for (int i = sRoadEvents.size() - 1; i >= 0; i--) {
            if (sRoadEvents.get(i).getString("roadId").equals(roadId)) {
                events.put(shareView(sRoadEvents.get(i), key).put("eventId", sRoadEvents.get(i).getString("eventId")));
            }
        }
        return new JSONObject().put("activity", "").put("eventList", events);
    }

    /** The templates newer than the client's config lists, and those it lists that are gone; "empty" when none. */
    private static Object templates(String config, JSONObject reply) throws JSONException {
        JSONArray update = new JSONArray();
        JSONArray delete = new JSONArray();
        String base = "http://127.0.0.1:" + LocalServer.PORT + "/ap/html_template/";
        java.util.regex.Matcher file = java.util.regex.Pattern
                .compile("<file path=\"([^\"]+)\" version=\"(\\d+)\"").matcher(config);
        Map<String, Integer> client = new HashMap<>();
        while (file.find()) {
            client.put(file.group(1), Integer.valueOf(file.group(2)));
        }
        for (String[] template : TEMPLATES) {
            Integer version = client.remove(template[0]);
            if (version == null || version < Integer.parseInt(template[1])) {
                update.put(base + template[0]);
            }
        }
        for (String gone : client.keySet()) {
            delete.put(base + gone);
        }
        if (update.length() > 0 || delete.length() > 0) {
            update.put(base + "config.xml");
        }
        if (update.length() == 0 && delete.length() == 0) {
            reply.put("status", "empty");
        } else {
            // HtmlTemplateRequester reads the lists from the top of the reply
            reply.put("update_url", update).put("delete_url", delete);
        }
        return null;
    }

    private static JSONArray cities(String version) throws JSONException {
        JSONArray list = new JSONArray();
        if (version != null && version.compareTo(CITY_VERSION) >= 0) {
            return list;
        }
        for (String line : CITIES) {
            String[] f = line.split(",");
            list.put(new JSONObject().put("province", f[0]).put("city", f[1]).put("adcode", f[2]).put("citycode", f[3])
                    .put("longitude", Double.parseDouble(f[4])).put("latitude", Double.parseDouble(f[5]))
                    .put("level", f[0].equals(f[1]) ? 1 : 2).put("shortSpell", f[6]).put("fullSpell", f[7])
                    .put("version", CITY_VERSION));
        }
        return list;
    }

    /** The Beijing line of that full name, as the search names it; null for none. */
    private static String[] line(String city, String name) {
        for (String[] line : LINES) {
            if ("010".equals(city) && BusRoutes.fullName(line).equals(name)) {
                return line;
            }
        }
        return null;
    }

    /** the around page's kinds of place (PoiCategories) that name none of the types here, and the type each stands for */
    private static final String[] KINDS = {"美食|餐饮服务", "中餐厅|餐饮服务", "旅游景点|风景名胜", "景点|风景名胜", "商场|购物服务",
            "医院|医疗保健", "公共交通|交通设施"};

    /**
     * Keyword search over the POIs and the bus lines of Beijing, paged; other cities have none. A word matches inside a
     * place's name or type, or is a kind of place its type stands for; with a position (geol) the places come nearest first.
     */
    private static JSONObject search(JSONObject body) throws JSONException {
        String keyword = body.optString("keyword");
        String kind = null;
        for (String line : KINDS) {
            if (line.startsWith(keyword + "|")) {
                kind = line.substring(keyword.length() + 1);
            }
        }
        String city = body.optString("citycode", "010");
        int page = Math.max(1, Integer.parseInt(body.optString("page", "1")));
        int pageNum = Math.max(1, Integer.parseInt(body.optString("pageNum", "10")));
        List<JSONObject> found = new ArrayList<>();
        JSONArray lines = new JSONArray();
        if (inBeijing(city)) {
            for (String line : POIS) {
                String[] f = line.split("\\|");
                if (f[1].contains(keyword) || f[5].contains(keyword) || f[5].equals(kind)
                        || (keyword.length() > 1 && keyword.contains(f[1]))) {
                    found.add(poi(f));
                }
            }
            double[] at = lonLat(body.optString("geol").replace(';', ','));
            if (at != null) {
                found.sort(Comparator.comparingDouble(p -> BusRoutes.dist(at[0], at[1], p.optDouble("x"), p.optDouble("y"))));
            }
            for (String[] line : LINES) {
                if (!keyword.isEmpty() && line[1].startsWith(keyword)) {
                    lines.put(BusRoutes.line(line));
                }
            }
        }
        JSONArray poi = new JSONArray();
        for (int i = (page - 1) * pageNum; i < Math.min(found.size(), page * pageNum); i++) {
            poi.put(found.get(i));
        }
        return new JSONObject().put("totalcount", String.valueOf(found.size())).put("pageno", page)
                .put("pagemax", (found.size() + pageNum - 1) / pageNum).put("pagesize", poi.length())
                .put("inCity", "1").put("poi", poi).put("buslinesize", String.valueOf(lines.length()))
                .put("busline", lines);
    }

    private static boolean inBeijing(String city) {
        return city == null || city.isEmpty() || "010".equals(city) || "110000".equals(city);
    }

    /** A POI as the search and the detail give it. */
    private static JSONObject poi(String[] f) throws JSONException {
        JSONObject poi = new JSONObject().put("id", f[0]).put("name", f[1]).put("address", f[2]).put("x", f[3])
                .put("y", f[4]).put("type", f[5]).put("tel", f[6]).put("citycode", "010").put("admin_code", "110000")
                .put("attend", "0").put("reservation", "0").put("layertype", "0");
        if (f.length > 8) {
            poi.put("viewid", f[0]).put("potname", f[1]).put("is51guide", "1").put("guide51id", f[7]).put("guide51price", f[8]);
        }
        return poi;
    }

    /** The kinds of place and the places of the city whose names hold the typed text, and the lines it begins. */
    private static JSONArray suggestions(String word, String city) throws JSONException {
        JSONArray list = new JSONArray();
        if (word == null || word.trim().isEmpty() || !inBeijing(city)) {
            return list;
        }
        List<String> kinds = new ArrayList<>();
        for (String line : POIS) {
            String[] f = line.split("\\|");
            if (f[5].contains(word) && !kinds.contains(f[5])) {
                kinds.add(f[5]);
                list.put(new JSONObject().put("wordName", f[5]).put("identification", "HotWord").put("cityCode", "010"));
            }
            if (f[1].contains(word)) {
                list.put(new JSONObject().put("wordName", f[1]).put("identification", "Poi").put("poiID", f[0])
                        .put("address", f[2]).put("xys", f[4] + "," + f[3]).put("cityCode", "010")
                        .put("cityName", "北京市").put("provinceName", "北京市").put("countryName", "中国"));
            }
        }
        for (String[] line : LINES) {
            if (line[1].startsWith(word)) {
                list.put(new JSONObject().put("wordName", line[1]).put("identification", "HotWord").put("cityCode", "010"));
            }
        }
        return list;
    }

    /** The hot words around a point: the kinds of place of its city; none outside Beijing. */
    private static JSONObject hotwords(double[] at) throws JSONException {
        JSONArray words = new JSONArray();
        List<String> kinds = new ArrayList<>();
        for (String line : services(at, null).length() == 0 ? new String[0] : POIS) {
            String kind = line.split("\\|")[5];
            if (!kinds.contains(kind)) {
                kinds.add(kind);
                words.put(new JSONObject().put("hotword", kind).put("type", "1"));
            }
        }
        return new JSONObject().put("hotwords", words);
    }

    // ---- the map screens' functions: addresses, the main map's menu, the desktop shortcut panel,
    // the one-key-call destination and the service pages ----

    /** The destination the one-key-call operator picked for the caller, lon and lat in 1/3,600,000 degrees. */
    private static volatile long[] sDestination;

    /** The call centre's side of a one-key call: its operator picks the caller's destination. */
    public static void setOneKeyDestination(double lon, double lat) {
        sDestination = new long[] {Math.round(lon * 3.6e6), Math.round(lat * 3.6e6)};
    }

    private static Object answerMapJobs(String call, Map<String, String> query, JSONObject body, JSONObject reply)
            throws JSONException, GeneralSecurityException {
        switch (call) {
            case "location_search/rgeocode": {
                JSONArray result = new JSONArray();
                JSONArray points = body.optJSONArray("lonlatList");
                for (int i = 0; points != null && i < points.length(); i++) {
                    JSONObject p = points.getJSONObject(i);
                    result.put(address(p.optDouble("longitude"), p.optDouble("latitude")));
                }
                return result;
            }
            case "jalnovio_config/get_menu":
                return services(lonLat(body.optString("maplnglat")), "4");
            case "commen/get_highvalue_services": {
                // the location "lon,lat" comes encrypted, as ApRequestHelper.geoPointToParams writes it
                double[] at = lonLat(geoText(query, "geol"));
                String[] city = at == null ? null : city(at[0], at[1]);
                if (city != null) {
                    reply.put("citycode", city[3]);
                }
                return services(at, null);
            }
            case "user_action/get_dest":
                if (sDestination == null) {
                    reply.put("status", "failure").put("status_msg", "no destination");
                    return null;
                }
                return new JSONObject().put("result", new JSONObject().put("endPointLon", sDestination[0])
                        .put("endPointLat", sDestination[1]));
            case "jalnovio_config/service_url": {
                String page = body.optString("type");
                return page.matches("[a-z_]+") ? new JSONObject().put("url", "http://127.0.0.1:" + LocalServer.PORT
                        + "/web/" + page + "/index.html").put("data", "") : null;
            }
            default:
                return null;
        }
    }

    private static double[] lonLat(String text) {
        String[] f = text.split(",");
        try {
            return new double[] {Double.parseDouble(f[0]), Double.parseDouble(f[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The nearest POI within 2 km names the place; else the nearest city within 50 km; else nothing. */
    static JSONObject address(double lon, double lat) throws JSONException {
        String[] poi = null;
        double best = 2000;
        for (String line : POIS) {
            String[] f = line.split("\\|");
            double d = BusRoutes.dist(lon, lat, Double.parseDouble(f[3]), Double.parseDouble(f[4]));
            if (d < best) {
                best = d;
                poi = f;
            }
        }
        String[] city = poi != null ? CITIES[0].split(",") : city(lon, lat);
        JSONObject result = new JSONObject().put("result", city == null ? 1 : 0).put("desc", "").put("near", "");
        if (city != null) {
            String prefix = city[0].equals(city[1]) ? city[1] : city[0] + city[1];
            result.put("code", city[2]).put("citycode", city[3]).put("desc", prefix + (poi == null ? "" : poi[2]))
                    .put("near", poi == null ? "" : poi[1] + "附近").put("typeCode", poi == null ? "" : poi[5]);
        }
        return result;
    }

    /** The city nearest the point, within 50 km; else null. */
    private static String[] city(double lon, double lat) {
        String[] city = null;
        double best = 50000;
        for (String line : CITIES) {
            String[] f = line.split(",");
            double d = BusRoutes.dist(lon, lat, Double.parseDouble(f[4]), Double.parseDouble(f[5]));
            if (d < best) {
                best = d;
                city = f;
            }
        }
        return city;
    }

    /** citycode, name, type (2 search, 3 web page, 4 menu page), keyword or page */
    private static final String[] SERVICES = {"010|加油站|2|加油站", "010|美食|2|餐饮服务", "010|景点导游|3|guide",
            "010|实时公交|3|realtime_bus", "010|酒店|2|住宿服务", "010|免费洗车|3|carwash",
            "021|美食|2|餐饮服务", "021|停车场|2|停车场", "021|景点导游|3|guide", "021|酒店|2|住宿服务"};
    /** citycode, fid, name of the dynamic layers that cover each city */
    private static final String[] LAYERS = {"010|L0101|实时停车", "010|L0102|景点导游", "010|L0103|路口视频",
            "010|L0104|道路直播", "010|L0105|美食直播", "010|L0106|四川美食", "021|L0201|景点导游", "021|L0202|四川美食"};
    /** the places of the layers whose data DynamicLayerDataRequester asks for: fid, id, name, address, lon, lat */
    private static final String[] LAYER_PLACES = {"L0106|D0106001|蜀香川菜馆(王府井店)|东城区王府井大街138号|116.411200|39.913100",
            "L0106|D0106002|巴蜀人家(前门店)|东城区前门东大街8号|116.401500|39.899200",
            "L0106|D0106003|天府酒家(西单店)|西城区西单北大街109号|116.374100|39.912600",
            "L0202|D0202001|蜀香川菜馆(南京东路店)|黄浦区南京东路300号|121.481500|31.238200"};
    /** how far (m) from the point a layer's places are given: about a city */
    private static final double LAYER_RANGE = 30000;

    /**
     * The places of one dynamic layer around a point (/loc/dynamic_layer_info, as DynamicLayerDataRequester posts it): the
     * form names the layer (fid), the point (lx, ly, encrypted with the client's version as HttpTaskLocVersion does; with
     * no fix sent, the centre of the city cl) and the page size (pagenum), and needs a bound key (ku); nearest first.
     */
    private static void layerPlaces(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            Map<String, String> form = query(new String(LocalServer.readBody(exchange), StandardCharsets.UTF_8));
            boolean bound = isBound(form.get("ku"));
            double[] at = null;
            if (form.containsKey("lx") && form.containsKey("ly")) {
                at = new double[] {Double.parseDouble(geoText(form, "lx", "<LOCAL_NEWS_KEY_SUFFIX>")),
                        Double.parseDouble(geoText(form, "ly", "<LOCAL_NEWS_KEY_SUFFIX>"))};
            }
            for (String line : CITIES) {
                String[] f = line.split(",");
                if (at == null && f[2].equals(form.get("cl"))) {
                    at = new double[] {Double.parseDouble(f[4]), Double.parseDouble(f[5])};
                }
            }
            List<String[]> near = new ArrayList<>();
            for (String line : LAYER_PLACES) {
                String[] f = line.split("\\|");
                if (bound && at != null && f[0].equals(form.get("fid"))
                        && BusRoutes.dist(at[0], at[1], Double.parseDouble(f[4]), Double.parseDouble(f[5])) <= LAYER_RANGE) {
                    near.add(f);
                }
            }
            double[] from = at;
            near.sort(Comparator.comparingDouble(f -> BusRoutes.dist(from[0], from[1], Double.parseDouble(f[4]), Double.parseDouble(f[5]))));
            JSONArray poi = new JSONArray();
            for (int i = 0; i < Math.min(near.size(), Integer.parseInt(form.getOrDefault("pagenum", "100"))); i++) {
                String[] f = near.get(i);
                poi.put(new JSONObject().put("id", f[1]).put("name", f[2]).put("summary", f[3])
                        .put("x", Double.parseDouble(f[4])).put("y", Double.parseDouble(f[5])));
            }
            reply.put("errno", bound ? 0 : 1).put("errstr", bound ? "" : "not_register").put("poi", poi);
        } catch (GeneralSecurityException | JSONException | RuntimeException e) {
            reply = new JSONObject();
            try {
                reply.put("errno", 2).put("errstr", "bad request: " + e);
            } catch (JSONException ignored) {
            }
        }
        LocalServer.reply(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The services of the city around the point, as menu items or shortcut tiles; none outside the cities. */
    private static JSONArray services(double[] at, String pageType) throws JSONException {
        JSONArray list = new JSONArray();
        String[] city = at == null ? null : city(at[0], at[1]);
        String web = "http://127.0.0.1:" + LocalServer.PORT + "/web/";
        for (String line : SERVICES) {
            String[] f = line.split("\\|");
            if (city == null || !f[0].equals(city[3])) {
                continue;
            }
            boolean page = f[2].equals("3");
            JSONObject item = new JSONObject().put("name", f[1]).put("hotword", f[1]).put("islogin", "0").put("imagebase64", "")
                    .put("type", pageType != null ? pageType : f[2]).put("keyword", page ? "" : f[3])
                    .put("url", page ? web + f[3] + "/index.html" : "").put("img", web + "icons/" + f[3] + ".png");
            if (pageType == null || page) {
                list.put(item);
            }
        }
        return list;
    }

    /** A coordinate sent in the URL as HttpTaskAp.getGeoSecretParam sends it: AES with the client's version and salt, Base64. */
    private static double geo(Map<String, String> query, String name) throws GeneralSecurityException {
        return Double.parseDouble(geoText(query, name));
    }

    /** A parameter the app encrypts that way: a coordinate, or ApRequestHelper.geoPointToParams's "lon,lat". */
    private static String geoText(Map<String, String> query, String name) throws GeneralSecurityException {
        return geoText(query, name, "GEO_SECRET_SALT_PLACEHOLDER");
    }

    /** A parameter encrypted with AES under the client's version and the given salt, Base64. */
    private static String geoText(Map<String, String> query, String name, String salt) throws GeneralSecurityException {
        byte[] secret = Base64.getDecoder().decode(String.valueOf(query.get(name)));
        return new String(aes(Cipher.DECRYPT_MODE, secret, query.get("svn") + salt), StandardCharsets.UTF_8);
    }

    /** The posted JSON, decrypted with the secret it was sent with and unzipped when zipped; other data as "data". */
    private static JSONObject body(byte[] raw) throws GeneralSecurityException, IOException, JSONException {
        if (raw.length == 0) {
            return new JSONObject();
        }
        for (int i = 0; ; i++) {
            try {
                byte[] plain = aes(Cipher.DECRYPT_MODE, raw, SECRETS[i]);
                if (plain.length > 1 && plain[0] == (byte) 0x1f && plain[1] == (byte) 0x8b) {
                    plain = gunzip(plain);
                }
                String text = new String(plain, StandardCharsets.UTF_8);
                return text.startsWith("{") ? new JSONObject(text) : new JSONObject().put("data", text);
            } catch (GeneralSecurityException | IOException | JSONException e) {
                if (i == SECRETS.length - 1) {
                    throw e;
                }
            }
        }
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    static byte[] aes(int mode, byte[] data, String key) throws GeneralSecurityException {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher.doFinal(data);
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        }
        return out.toByteArray();
    }

    static byte[] gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Bus plans over the lines: direct rides, then rides with one change, walking at most WALK metres to a stop. */
    static final class BusRoutes {
        private static final double WALK = 1500;

        static JSONObject line(String[] line) throws JSONException {
            JSONArray xs = new JSONArray();
            JSONArray ys = new JSONArray();
            JSONArray stations = new JSONArray();
            for (int i = 2; i < line.length; i++) {
                String[] s = line[i].split(" ");
                xs.put(s[1]);
                ys.put(s[2]);
                stations.put(new JSONObject().put("name", s[0]).put("x", s[1]).put("y", s[2]).put("code", "010"));
            }
            return new JSONObject().put("id", line[0]).put("name", fullName(line)).put("startname", line[2].split(" ")[0])
                    .put("endname", line[line.length - 1].split(" ")[0]).put("starttime", "0500").put("endtime", "2300")
                    .put("length", String.valueOf((int) ride(line, 2, line.length - 1))).put("citycode", "010")
                    .put("xs", xs).put("ys", ys).put("stationList", stations);
        }

        /** A line named as the app reads it: "103路(北京站东--西四路口东)". */
        static String fullName(String[] line) {
            return line[1] + "(" + name(line[2]) + "--" + name(line[line.length - 1]) + ")";
        }

        /** Up to three plans, quickest first; none gives a null result, the app's "no plan". */
        static Object plan(String[][] lines, double sx, double sy, double ex, double ey) throws JSONException {
            List<JSONObject> plans = new ArrayList<>();
            for (String[] a : lines) {
                for (int i = 2; i < a.length; i++) {
                    for (int j = 2; j < a.length; j++) {
                        if (j != i && dist(a[i], sx, sy) <= WALK && dist(a[j], ex, ey) <= WALK) {
                            plans.add(plan(new JSONObject[]{segment(a, i, j, dist(a[i], sx, sy))}, dist(a[j], ex, ey)));
                        }
                    }
                }
            }
            // no direct line: one change where two lines share a stop
            for (int n = 0; plans.isEmpty() && n < lines.length * lines.length; n++) {
                String[] a = lines[n / lines.length];
                String[] b = lines[n % lines.length];
                for (int i = 2; a != b && i < a.length; i++) {
                    for (int t = 2; t < a.length && dist(a[i], sx, sy) <= WALK; t++) {
                        for (int u = 2; u < b.length; u++) {
                            if (t == i || !name(a[t]).equals(name(b[u]))) {
                                continue;
                            }
                            for (int j = 2; j < b.length; j++) {
                                if (j != u && dist(b[j], ex, ey) <= WALK) {
                                    plans.add(plan(new JSONObject[]{segment(a, i, t, dist(a[i], sx, sy)), segment(b, u, j, 0)},
                                            dist(b[j], ex, ey)));
                                }
                            }
                        }
                    }
                }
            }
            if (plans.isEmpty()) {
                return JSONObject.NULL;
            }
            Collections.sort(plans, (p, q) -> p.optInt("time") - q.optInt("time"));
            JSONArray best = new JSONArray();
            for (int i = 0; i < Math.min(3, plans.size()); i++) {
                best.put(plans.get(i));
            }
            double taxi = 13 + 2.3 * Math.max(0, dist(sx, sy, ex, ey) / 1000 - 3);
            return new JSONObject().put("sxy", new JSONArray().put(sx).put(sy)).put("exy", new JSONArray().put(ex).put(ey))
                    .put("taxiCost", String.valueOf((int) taxi)).put("cityCode", "010").put("lines", best);
        }

        private static JSONObject plan(JSONObject[] segments, double walkOut) throws JSONException {
            int time = (int) (walkOut / 1.2);
            int length = (int) walkOut;
            JSONArray list = new JSONArray();
            for (JSONObject segment : segments) {
                time += Integer.parseInt(segment.getString("time")) + segment.getJSONObject("walkLine").getInt("time");
                length += Integer.parseInt(segment.getString("length")) + segment.getJSONObject("walkLine").getInt("length");
                list.put(segment);
            }
            return new JSONObject().put("cost", String.valueOf(2 * segments.length)).put("sugType", "0")
                    .put("time", String.valueOf(time)).put("length", String.valueOf(length))
                    .put("walkLine", walk(walkOut)).put("segments", list);
        }

        /** A ride on line from stop i to stop j, either way, after a walk to stop i. */
        private static JSONObject segment(String[] line, int i, int j, double walkIn) throws JSONException {
            JSONArray xys = new JSONArray();
            JSONArray stations = new JSONArray();
            for (int k = i; ; k += j > i ? 1 : -1) {
                String[] s = line[k].split(" ");
                xys.put(Double.parseDouble(s[1])).put(Double.parseDouble(s[2]));
                stations.put(new JSONObject().put("name", s[0])
                        .put("xy", new JSONArray().put(Double.parseDouble(s[1])).put(Double.parseDouble(s[2]))));
                if (k == j) {
                    break;
                }
            }
            double length = ride(line, i, j);
            // the line's name with its direction: "103路(北京站东--西四路口东)"
            String direction = j > i ? name(line[2]) + "--" + name(line[line.length - 1])
                    : name(line[line.length - 1]) + "--" + name(line[2]);
            return new JSONObject().put("busName", line[1] + "(" + direction + ")").put("startName", name(line[i]))
                    .put("endName", name(line[j]))
                    .put("length", String.valueOf((int) length)).put("busType", "1").put("startTime", "0500")
                    .put("endTime", "2300").put("time", String.valueOf((int) (length / 5.5)))
                    .put("walkLine", walk(walkIn)).put("xys", xys).put("passStations", stations);
        }

        private static JSONObject walk(double length) throws JSONException {
            return new JSONObject().put("length", (int) length).put("time", (int) (length / 1.2));
        }

        private static double ride(String[] line, int i, int j) {
            double length = 0;
            for (int k = Math.min(i, j); k < Math.max(i, j); k++) {
                String[] s = line[k + 1].split(" ");
                length += dist(line[k], Double.parseDouble(s[1]), Double.parseDouble(s[2]));
            }
            return length;
        }

        private static String name(String stop) {
            return stop.split(" ")[0];
        }

        private static double dist(String stop, double lon, double lat) {
            String[] s = stop.split(" ");
            return dist(Double.parseDouble(s[1]), Double.parseDouble(s[2]), lon, lat);
        }

        static double dist(double lon1, double lat1, double lon2, double lat2) {
            double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
            double y = Math.toRadians(lat2 - lat1);
            return 6371000 * Math.sqrt(x * x + y * y);
        }
    }

    /**
     * The buses of a line, from its first stop to its last: one leaves every HEADWAY seconds and runs
     * at SPEED metres a second, so each poll finds them further on.
     */
    static final class RealTimeBus {
        private static final double SPEED = 5.5;
        private static final int HEADWAY = 60;

        /** Where the buses up to a point are now, in metres from the first stop, the furthest first; the next to leave below 0. */
        private static List<Double> buses(double upTo) {
            double spacing = SPEED * HEADWAY;
            List<Double> at = new ArrayList<>();
            for (double s = System.currentTimeMillis() / 1000.0 * SPEED % spacing - spacing; s <= upTo; s += spacing) {
                at.add(0, s);
            }
            return at;
        }

        /** How far stop k (2 the first) lies from the first stop. */
        private static double at(String[] line, int k) {
            return BusRoutes.ride(line, 2, k);
        }

        /** Each bus on the line: the stop it runs to and how far it has to go. */
        static JSONArray byLine(String[] line) throws JSONException {
            JSONArray result = new JSONArray();
            if (line == null) {
                return result;
            }
            for (double s : buses(at(line, line.length - 1))) {
                int next = 2;
                while (at(line, next) < s) {
                    next++;
                }
                if (s >= 0) {
                    result.put(new JSONObject().put("RspCode", 0).put("KeyName", BusRoutes.fullName(line))
                            .put("StationName", BusRoutes.name(line[next])).put("LineLength", (int) (at(line, next) - s)));
                }
            }
            return result;
        }

        /**
         * The count nearest buses coming to the station: the stop each is at or last passed, the
         * stops between it and the station, and its distance; RspCode 1 for a line or stop not known.
         */
        static void byStation(JSONArray result, String name, String[] line, String station, int count) throws JSONException {
            int k = 2;
            while (line != null && k < line.length && !BusRoutes.name(line[k]).equals(station)) {
                k++;
            }
            if (line == null || k == line.length) {
                result.put(new JSONObject().put("RspCode", 1).put("KeyName", name));
                return;
            }
            List<Double> buses = buses(at(line, k));
            for (int i = 0; i < Math.min(count, buses.size()); i++) {
                int last = 2;
                int between = 0;
                for (int j = 3; j < k; j++) {
                    if (at(line, j) <= buses.get(i)) {
                        last = j;
                    } else {
                        between++;
                    }
                }
                result.put(new JSONObject().put("RspCode", 0).put("KeyName", name).put("StationName", BusRoutes.name(line[last]))
                        .put("StNumber", String.valueOf(between)).put("LineLength", (int) (at(line, k) - buses.get(i))));
            }
        }
    }
}
