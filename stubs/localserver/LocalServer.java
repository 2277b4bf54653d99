package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers: one HTTP server on 127.0.0.1:18080, where every server address
 * of the app points, with one handler per path prefix (/ap/, /msp/, /navi/, ...). Each handler
 * class registers itself here.
 */
public final class LocalServer {
    public static final int PORT = 18080;
    /** Kept in the system properties so that every Robolectric sandbox of one JVM shares the server. */
    private static final String KEY = "localserver.instance";

    private LocalServer() {
    }

    /** Serves handler under prefix, starting the server on first use. */
    public static void register(String prefix, HttpHandler handler) {
        try {
            HttpServer server;
            synchronized (System.getProperties()) {
                server = (HttpServer) System.getProperties().get(KEY);
                if (server == null) {
                    server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                    server.setExecutor(Executors.newCachedThreadPool());
                    server.start();
                    System.getProperties().put(KEY, server);
                }
            }
            try {
                server.removeContext(prefix);
            } catch (IllegalArgumentException e) {
                // not registered yet
            }
            server.createContext(prefix, handler);
        } catch (IOException e) {
            throw new IllegalStateException("cannot serve on port " + PORT, e);
        }
    }

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
