package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the usage-tracking ("ChaMa") server, /track/: cfg.php hands an app key it knows
 * its sending settings (JSON), mapp.php takes one behaviour as its query, gzbeh.php a gzip body
 * of offline behaviour lines. It keeps every behaviour it receives.
 */
public final class TrackServer {
    /** App key → its settings: send mode 2 (at once, on any network), automatic sending. */
    private static final Map<String, String> CONFIGS = new HashMap<>();

    static {
        CONFIGS.put("jalnovio", "{\"SEND_MODE\":\"2\",\"MANA_MANUAL\":\"2\"}");
    }

    /** Behaviours received, each as its decoded query fields, with "via" = mapp.php or gzbeh.php. */
    public static final List<Map<String, String>> BEHAVIOURS = new ArrayList<>();
    /** The app keys that asked for their settings. */
    public static final List<String> CONFIG_REQUESTS = new ArrayList<>();

    private TrackServer() {
    }

    public static void start() {
        synchronized (BEHAVIOURS) {
            BEHAVIOURS.clear();
            CONFIG_REQUESTS.clear();
        }
        LocalServer.register("/track/", TrackServer::handle);
    }

    /** The behaviours received with the given event tag. */
    public static List<Map<String, String>> events(String tag) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (BEHAVIOURS) {
            for (Map<String, String> b : BEHAVIOURS) {
                if (tag.equals(b.get("event_tag"))) {
                    out.add(b);
                }
            }
        }
        return out;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring("/track/".length());
        String reply = "ok";
        synchronized (BEHAVIOURS) {
            if (page.equals("cfg.php")) {
                String appKey = fields(exchange.getRequestURI().getRawQuery(), "").get("at");
                CONFIG_REQUESTS.add(appKey);
                reply = CONFIGS.containsKey(appKey) ? CONFIGS.get(appKey) : "{}";
            } else if (page.equals("mapp.php")) {
                BEHAVIOURS.add(fields(exchange.getRequestURI().getRawQuery(), page));
            } else if (page.equals("gzbeh.php")) {
                BufferedReader lines = new BufferedReader(new InputStreamReader(
                        new GZIPInputStream(new ByteArrayInputStream(LocalServer.readBody(exchange))), "UTF-8"));
                for (String line; (line = lines.readLine()) != null; ) {
                    BEHAVIOURS.add(fields(line.trim(), page));
                }
            } else {
                LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
                return;
            }
        }
        LocalServer.reply(exchange, 200, "text/plain;charset=utf-8", reply.getBytes("UTF-8"));
    }

    private static Map<String, String> fields(String query, String via) throws IOException {
        Map<String, String> out = new HashMap<>();
        out.put("via", via);
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    out.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IllegalArgumentException e) {
                    out.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return out;
    }
}
