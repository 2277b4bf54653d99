package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the scenic audio-guide service, /guide/: vtg/scenic/api.do (method
 * scenicDownloadForCM) answers a scenic spot's guide (flag 1, type 1 with its voice and
 * commentary points) or flag 0 for a spot it does not know; tour/scenic/api.do (method record)
 * keeps the usage records. It serves no audio.
 */
public final class GuideServer {
    /** Scenic id, name, then point name / point id pairs. */
    private static final String[][] SPOTS = {
            {"51G0001", "故宫博物院", "午门", "p1", "太和殿", "p2", "乾清宫", "p3"},
            {"51G0002", "天坛公园", "祈年殿", "p1", "回音壁", "p2"}};

    /** The form fields of every request, oldest first. */
    public static final List<Map<String, String>> REQUESTS = new ArrayList<>();

    private GuideServer() {
    }

    public static void start() {
        synchronized (REQUESTS) {
            REQUESTS.clear();
        }
        LocalServer.register("/guide/", GuideServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(LocalServer.readBody(exchange), "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        synchronized (REQUESTS) {
            REQUESTS.add(form);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", 0);
        if ("scenicDownloadForCM".equals(form.get("method"))) {
            for (String[] spot : SPOTS) {
                if (spot[0].equals(form.get("scenicId"))) {
                    String audio = "http://127.0.0.1:" + LocalServer.PORT + "/guide/audio/" + spot[0];
                    JsonObject detail = new JsonObject();
                    detail.addProperty("scenicId", spot[0]);
                    detail.addProperty("name", spot[1]);
                    detail.addProperty("voice", audio + "/intro.mp3");
                    JsonArray points = new JsonArray();
                    for (int i = 2; i < spot.length; i += 2) {
                        JsonObject point = new JsonObject();
                        point.addProperty("vtg_name", spot[i]);
                        point.addProperty("vtg_resource_url", audio + "/" + spot[i + 1] + ".mp3");
                        points.add(point);
                    }
                    detail.add("children", points);
                    JsonObject data = new JsonObject();
                    data.addProperty("type", 1);
                    data.add("resource", detail);
                    reply.addProperty("flag", 1);
                    reply.add("data", data);
                }
            }
        } else if ("record".equals(form.get("method"))) {
            reply.addProperty("flag", 1);
        }
        LocalServer.reply(exchange, 200, "application/json;charset=utf-8", reply.toString().getBytes("UTF-8"));
    }
}
