package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the navigation server (assets/obnofen_navi/property.properties "url"). "/navi/route"
 * plans drive (type 1) and walk (type 0) routes on a small road graph of central Beijing: it snaps
 * the start, via points and end to their nearest nodes and finds the cheapest path for the
 * strategy (0 fastest, 1 no toll, 2 shortest, 3 fastest under traffic; walking: shortest without
 * expressways). "/navi/traffic" gives the traffic of each step of a route it planned. Replies are
 * the engine's {status, status_msg, navi_data}, navi_data Base64 of the little-endian plan
 * (gzipped for routes) as RouteManager and WalkPathData read it.
 */
public final class NaviServer implements HttpHandler {
    private static final double[] LON = {116.350, 116.374, 116.397, 116.418, 116.434, 116.461};
    private static final double[] LAT = {39.895, 39.908, 39.923, 39.933, 39.947};
    /** Nodes 0-29 are the grid, row by row from the south-west; 30 and 31 lie east of it. */
    private static final double[][] EXTRA = {{116.520, 39.908}, {116.520, 39.923}};
    /** name | km/h | toll | traffic status (1 smooth .. 4 jammed) | nodes; 60 km/h and over: no walking */
    private static final String[] ROADS = {
            "两广路|40|0|1|0 1 2 3 4 5", "长安街|50|0|3|6 7 8 9 10 11", "朝阜路|40|0|1|12 13 14 15 16 17",
            "平安大街|40|0|2|18 19 20 21 22 23", "北二环|60|0|2|24 25 26 27 28 29",
            "西二环|60|0|1|0 6 12 18 24", "西单北大街|40|0|2|1 7 13 19 25", "南北长街|30|0|1|2 8 14 20 26",
            "东单北大街|40|0|1|3 9 15 21 27", "东二环|60|0|4|4 10 16 22 28", "东三环|60|0|2|5 11 17 23 29",
            "京通快速路|80|1|1|11 30", "朝阳路|50|0|1|17 31", "东五环|80|0|1|31 30"};
    private static final double SNAP_LIMIT = 3000;
    private static final double UNIT = 3600000.0;

    private static final double[][] NODES = new double[30 + EXTRA.length][];
    /** links[node] = {to, road} */
    private static final List<List<int[]>> LINKS = new ArrayList<>();
    private static final String[][] ROAD = new String[ROADS.length][];

    static {
        for (int i = 0; i < 30; i++) {
            NODES[i] = new double[]{LON[i % 6], LAT[i / 6]};
        }
        for (int i = 0; i < EXTRA.length; i++) {
            NODES[30 + i] = EXTRA[i];
        }
        for (int i = 0; i < NODES.length; i++) {
            LINKS.add(new ArrayList<int[]>());
        }
        for (int r = 0; r < ROADS.length; r++) {
            ROAD[r] = ROADS[r].split("\\|");
            String[] nodes = ROAD[r][4].split(" ");
            for (int i = 1; i < nodes.length; i++) {
                int a = Integer.parseInt(nodes[i - 1]);
                int b = Integer.parseInt(nodes[i]);
                LINKS.get(a).add(new int[]{b, r});
                LINKS.get(b).add(new int[]{a, r});
            }
        }
    }

    /** Traffic status of each step of the routes planned, by "startX,startY_endX,endY" of the request. */
    private final Map<String, int[]> mStepTraffic = new HashMap<>();

    public static void start() {
        LocalServer.register("/navi/", new NaviServer());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(LocalServer.readBody(exchange), StandardCharsets.UTF_8);
        String reply;
        try {
            JSONObject json = new JSONObject();
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/traffic")) {
                traffic(form(body), json);
            } else if (path.endsWith("/route")) {
                route(new JSONObject(body), json);
            } else {
                LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            reply = json.toString();
        } catch (Exception e) {
            reply = "{\"status\":17,\"status_msg\":\"请求参数非法\",\"navi_data\":\"error\"}";
        }
        LocalServer.reply(exchange, 200, "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private void route(JSONObject request, JSONObject reply) throws Exception {
        boolean walk = request.getInt("type") == 0;
        int strategy = walk ? 2 : request.optInt("path_type", 0);
        List<double[]> stops = new ArrayList<>();
        stops.add(new double[]{request.getDouble("start_x"), request.getDouble("start_y")});
        String[] viaX = request.optString("via_x").split(",");
        String[] viaY = request.optString("via_y").split(",");
        for (int i = 0; i < viaX.length && i < viaY.length; i++) {
            if (!viaX[i].isEmpty() && !viaY[i].isEmpty()) {
                stops.add(new double[]{Double.parseDouble(viaX[i]), Double.parseDouble(viaY[i])});
            }
        }
        stops.add(new double[]{request.getDouble("end_x"), request.getDouble("end_y")});
        // the codes the app shows: no road at the start, at a via point, at the end; too close; no way
        int[] codes = walk ? new int[]{10, 12, 11, 6, 11} : new int[]{7, 8, 5, 6, 10};
        int[] snapped = new int[stops.size()];
        for (int i = 0; i < stops.size(); i++) {
            snapped[i] = nearestNode(stops.get(i));
            if (snapped[i] < 0) {
                fail(reply, codes[i == 0 ? 0 : i == stops.size() - 1 ? 2 : 1]);
                return;
            }
        }
        if (snapped[0] == snapped[snapped.length - 1]) {
            fail(reply, codes[3]);
            return;
        }
        List<Integer> nodes = new ArrayList<>();
        List<Integer> roads = new ArrayList<>();
        int[] viaIndex = new int[snapped.length - 2];
        nodes.add(snapped[0]);
        for (int i = 1; i < snapped.length; i++) {
            if (!shortestPath(snapped[i - 1], snapped[i], strategy, walk, nodes, roads)) {
                fail(reply, codes[4]);
                return;
            }
            if (i < snapped.length - 1) {
                viaIndex[i - 1] = nodes.size() - 1;
            }
        }
        ByteArrayOutputStream plan = new ByteArrayOutputStream();
        int[] traffic = writePlan(plan, nodes, roads, viaIndex, walk);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        if (walk) {
            putInt(data, 1);
        } else {
            putInt(data, 0);            // route type
            putText(data, "");          // description
            putLong(data, System.currentTimeMillis());
            putLong(data, System.currentTimeMillis());
            putText(data, "");          // tag
            putShort(data, 0);          // flags
            putShort(data, 0);          // error code
            putText(data, request.optString("start_name"));
            putText(data, request.optString("end_name"));
            data.write(1);              // one route
            putInt(data, 0);            // its id
        }
        plan.writeTo(data);
        synchronized (mStepTraffic) {
            mStepTraffic.put(key(stops.get(0)) + "_" + key(stops.get(stops.size() - 1)), traffic);
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            data.writeTo(out);
        }
        reply.put("status", 0).put("status_msg", "").put("navi_data", Base64.getEncoder().encodeToString(zipped.toByteArray()));
    }

    // path_key is "0_x,y[_via...]_x,y"; tmc lists the step indices
    private void traffic(Map<String, String> form, JSONObject reply) throws Exception {
        String[] parts = form.get("path_key").split("_");
        int[] traffic;
        synchronized (mStepTraffic) {
            traffic = mStepTraffic.get(parts[1] + "_" + parts[parts.length - 1]);
        }
        if (traffic == null) {
            fail(reply, 13);
            return;
        }
        String[] tmc = form.get("tmc").split(",");
        ByteBuffer out = ByteBuffer.allocate(2 + 12 * tmc.length).order(ByteOrder.LITTLE_ENDIAN);
        out.putShort((short) 0);
        int count = 0;
        for (String step : tmc) {
            int i = Integer.parseInt(step.trim());
            if (i >= 0 && i < traffic.length / 2) {
                out.putInt(traffic[2 * i]).putInt(i).putInt(traffic[2 * i + 1]);
                count++;
            }
        }
        out.putShort(0, (short) count);
        reply.put("status", 0).put("status_msg", "").put("navi_data",
                Base64.getEncoder().encodeToString(Arrays.copyOf(out.array(), out.position())));
    }

    private static void fail(JSONObject reply, int status) throws Exception {
        reply.put("status", status).put("status_msg", "error " + status).put("navi_data", "error");
    }

    private static int nearestNode(double[] lonLat) {
        int best = -1;
        double bestDistance = SNAP_LIMIT;
        for (int i = 0; i < NODES.length; i++) {
            double d = distance(lonLat, NODES[i]);
            if (d < bestDistance) {
                best = i;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Dijkstra from a to b; appends the nodes after a and the road of each link. */
    private static boolean shortestPath(int a, int b, int strategy, boolean walk, List<Integer> nodes, List<Integer> roads) {
        double[] cost = new double[NODES.length];
        int[] prev = new int[NODES.length];
        int[] prevRoad = new int[NODES.length];
        boolean[] done = new boolean[NODES.length];
        Arrays.fill(cost, Double.MAX_VALUE);
        cost[a] = 0;
        for (int n = a; n >= 0 && n != b; n = next(cost, done)) {
            done[n] = true;
            for (int[] link : LINKS.get(n)) {
                double c = linkCost(n, link, strategy, walk);
                if (c >= 0 && cost[n] + c < cost[link[0]]) {
                    cost[link[0]] = cost[n] + c;
                    prev[link[0]] = n;
                    prevRoad[link[0]] = link[1];
                }
            }
        }
        if (cost[b] == Double.MAX_VALUE) {
            return false;
        }
        int at = nodes.size();
        int atRoads = roads.size();
        for (int n = b; n != a; n = prev[n]) {
            nodes.add(at, n);
            roads.add(atRoads, prevRoad[n]);
        }
        return true;
    }

    private static int next(double[] cost, boolean[] done) {
        int best = -1;
        for (int i = 0; i < cost.length; i++) {
            if (!done[i] && cost[i] < Double.MAX_VALUE && (best < 0 || cost[i] < cost[best])) {
                best = i;
            }
        }
        return best;
    }

    /** Metres or seconds; negative when the link may not be used. */
    private static double linkCost(int from, int[] link, int strategy, boolean walk) {
        String[] road = ROAD[link[1]];
        int speed = Integer.parseInt(road[1]);
        double length = distance(NODES[from], NODES[link[0]]);
        if (walk) {
            return speed >= 60 ? -1 : length;
        }
        if (strategy == 1 && "1".equals(road[2])) {
            return -1;
        }
        if (strategy == 2) {
            return length;
        }
        double time = length / (speed / 3.6);
        int status = Integer.parseInt(road[3]);
        return strategy == 3 && status > 1 ? time * status * status : time;
    }

    /**
     * Writes one plan (WalkPathData.read); a step per road, turning at its last point. Returns the
     * traffic of each step: status and length.
     */
    private static int[] writePlan(ByteArrayOutputStream out, List<Integer> nodes, List<Integer> roads, int[] viaIndex,
                                   boolean walk) {
        List<int[]> steps = new ArrayList<>(); // start, end, distance, ms, road, status
        for (int i = 0; i < roads.size(); i++) {
            String[] road = ROAD[roads.get(i)];
            double length = distance(NODES[nodes.get(i)], NODES[nodes.get(i + 1)]);
            int ms = (int) (length / ((walk ? 5 : Integer.parseInt(road[1])) / 3.6) * 1000);
            int[] last = steps.isEmpty() ? null : steps.get(steps.size() - 1);
            if (last == null || last[4] != roads.get(i)) {
                steps.add(new int[]{i, i + 1, (int) length, ms, roads.get(i), Integer.parseInt(road[3])});
            } else {
                last[1] = i + 1;
                last[2] += (int) length;
                last[3] += ms;
            }
        }
        int length = 0;
        int time = 0;
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (int[] step : steps) {
            length += step[2];
            time += step[3];
            names.add(ROAD[step[4]][0]);
        }
        putInt(out, length);
        putInt(out, time);
        putInt(out, length <= 3000 ? 13 : 13 + (int) ((length - 3000) * 2.3 / 1000));
        putShort(out, names.size());
        for (String name : names) {
            putText(out, name);
        }
        putInt(out, nodes.size());
        for (int n : nodes) {
            putInt(out, (int) Math.round(NODES[n][0] * UNIT));
            putInt(out, (int) Math.round(NODES[n][1] * UNIT));
        }
        out.write(viaIndex.length);
        for (int index : viaIndex) {
            putInt(out, index);
        }
        putShort(out, steps.size());
        int[] traffic = new int[steps.size() * 2];
        for (int s = 0; s < steps.size(); s++) {
            int[] step = steps.get(s);
            boolean last = s == steps.size() - 1;
            out.write(0);
            out.write(last ? 15 : turnIcon(nodes.get(step[1] - 1), nodes.get(step[1]), nodes.get(step[1] + 1)));
            putInt(out, step[0]);
            putInt(out, step[1]);
            putInt(out, step[2]);
            putInt(out, step[3]);
            putText(out, last ? "" : ROAD[steps.get(s + 1)[4]][0]);
            putText(out, ROAD[step[4]][0]);
            traffic[2 * s] = walk ? 0 : step[5];
            traffic[2 * s + 1] = step[2];
        }
        return traffic;
    }

    /** 9 straight, 4/5 slight left/right, 2/3 left/right, 8 U-turn */
    private static int turnIcon(int a, int b, int c) {
        double turn = bearing(NODES[b], NODES[c]) - bearing(NODES[a], NODES[b]);
        turn = (turn + 540) % 360 - 180;
        double size = Math.abs(turn);
        return size < 20 ? 9 : size < 60 ? (turn < 0 ? 4 : 5) : size < 150 ? (turn < 0 ? 2 : 3) : 8;
    }

    private static double bearing(double[] a, double[] b) {
        double dx = (b[0] - a[0]) * Math.cos(Math.toRadians(a[1]));
        return Math.toDegrees(Math.atan2(dx, b[1] - a[1]));
    }

    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]);
        double dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String key(double[] lonLat) {
        return Math.round(lonLat[0] * UNIT) + "," + Math.round(lonLat[1] * UNIT);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void putText(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        putShort(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static void putShort(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
    }

    private static void putInt(ByteArrayOutputStream out, int value) {
        putShort(out, value);
        putShort(out, value >> 16);
    }

    private static void putLong(ByteArrayOutputStream out, long value) {
        putInt(out, (int) value);
        putInt(out, (int) (value >> 32));
    }
}
