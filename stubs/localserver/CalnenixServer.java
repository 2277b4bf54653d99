package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Calnenix analytics collection server, /dc/: it takes the JSON arrays of events
 * the SDK posts (to /dc/v1/&lt;account&gt;/event.svc) and keeps each event.
 */
public final class CalnenixServer {
    /** The events received, oldest first. */
    public static final List<JsonObject> EVENTS = new ArrayList<>();

    private CalnenixServer() {
    }

    public static void start() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
        LocalServer.register("/dc/", CalnenixServer::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/event.svc")) {
            LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        try {
            synchronized (EVENTS) {
                for (JsonElement event : JsonParser.parseString(new String(LocalServer.readBody(exchange), "UTF-8")).getAsJsonArray()) {
                    EVENTS.add(event.getAsJsonObject());
                }
            }
        } catch (RuntimeException e) {
            LocalServer.reply(exchange, 400, "text/plain", "bad events".getBytes("UTF-8"));
            return;
        }
        LocalServer.reply(exchange, 200, "text/plain", "ok".getBytes("UTF-8"));
    }
}
