package com.jalnovio.navi.dataprocessing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalnovio.navi.walk.request.WalkRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** What a walking route request reports to its handler. */
@RunWith(RobolectricTestRunner.class)
public class NaviEngineClientTest {

    @Test
    public void emptyReplyIsReportedAsFailure() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.getRequestBody().close();
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        final List<Integer> messages = new ArrayList<Integer>();
        try {
            NaviEngineClient client = new NaviEngineClient();
            client.setCallback(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    messages.add(msg.what);
                }
            }, null);
            WalkRequest request = new WalkRequest();
            request.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            client.requestNavData(request);
        } finally {
            server.stop(0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        assertEquals(2, (int) messages.get(0));
    }
}
