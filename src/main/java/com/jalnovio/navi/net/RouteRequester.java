package com.jalnovio.navi.net;

import android.content.Context;
import android.os.Handler;

import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.config.ConfigManager.UrlKey;
import com.jalnovio.navi.dataprocessing.MessageCallback;
import com.jalnovio.navi.dataprocessing.NaviEngine;
import com.jalnovio.navi.dataprocessing.NaviEngineClient;
import com.jalnovio.navi.geometry.RouteRequest;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.walk.request.WalkRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends route and traffic requests through NaviEngine (drive) and NaviEngineClient (walk), each on
 * its own worker thread, to the URLs set in ConfigManager. Results come back through the handler
 * and callback given with each request.
 */
public final class RouteRequester {
    private static RouteRequester instance;
    private final NaviEngine engine = new NaviEngine();
    private final NaviEngine trafficEngine = new NaviEngine();
    private final NaviEngineClient client = new NaviEngineClient();

    public static synchronized RouteRequester getInstance() {
        if (instance == null) {
            instance = new RouteRequester();
        }
        return instance;
    }

    /**
     * Identifies a route by its kind, start, via points and end, e.g. "0_419040000,143856000_...".
     * Null via points are skipped.
     */
    public String createPathKey(GemoPoint start, GemoPoint end, List<GemoPoint> via, int type) {
        StringBuilder sb = new StringBuilder().append(type);
        sb.append('_').append(start.x).append(',').append(start.y);
        if (via != null) {
            for (GemoPoint pt : via) {
                if (pt != null) {
                    sb.append('_').append(pt.x).append(',').append(pt.y);
                }
            }
        }
        return sb.append('_').append(end.x).append(',').append(end.y).toString();
    }

    /**
     * Driving route: NaviEngine posts the request and RouteManager parses the reply, ending in
     * callback code 2 with the RouteManager, or in a handler message with the error code. data
     * holds the engine's request keys (X1, Y1, X2, Y2, Path_Type, dataver, ...).
     */
    public void requestDrive(final RouteRequest request, final Map<String, String> data, final int strategy,
                             final Context context, Handler handler, MessageCallback callback) {
        engine.setCallbacks(handler, callback);
        final String url = ConfigManager.getInstance().getUrl(UrlKey.NaviURL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                engine.calculateRoute(request.cacheKey, request, url, data, strategy, context);
            }
        }).start();
    }

    /**
     * Walking route: the handler gets message 57 with the inflated route data, or the error code.
     */
    public void requestWalk(final WalkRequest request, Handler handler) {
        client.setCallback(handler, null);
        request.url = ConfigManager.getInstance().getUrl(UrlKey.NaviURL);
        new Thread(new Runnable() {
            @Override
            public void run() {
                client.requestNavData(request);
            }
        }).start();
    }

    /**
     * Traffic of a route: tmc lists its step indices, comma-separated. The answer arrives as
     * callback code 6 with a list of IndexTriple; a failure gives no answer.
     */
    public void requestTraffic(String pathKey, String tmc, MessageCallback callback) {
        trafficEngine.setCallbacks(null, callback);
        Map<String, String> data = new HashMap<String, String>();
        data.put("path_key", pathKey);
        data.put("tmc", tmc);
        trafficEngine.downloadClass("tmc", ConfigManager.getInstance().getUrl(UrlKey.TrafficURL), data);
    }
}
