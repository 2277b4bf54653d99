/*
 * Asks a server for a single integer for the current position and hands it to the data manager
 * through onBindResult, with 10 as the fallback. bind() reads the current point, builds a query
 * URL and starts a worker thread that fetches and parses a JSON reply, while a 3-second timer runs
 * alongside it. The static running flag is shared by the worker and the timer, and takeRunning()
 * lets only the first of them report, so each bind() yields at most one result. A failed request
 * still ends in 10 when the timer fires.
 */
package com.jalnovio.navi.VNaviThread;

import android.os.Handler;
import android.util.Base64;

import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.dataprocessing.VNaviDataManager;
import com.jalnovio.navi.log.AppLogger;
import com.jalnovio.navi.model.GemoPoint;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public final class VNaviBindThread {

    /**
     * Static, so each new instance replaces the manager used by all instances, including any
     * request already in flight.
     */
    private static VNaviDataManager m_dataManager = null;

    private String m_baseurl;

    /**
     * Static, so at most one request is pending across all instances; bind() sets it and only
     * takeRunning() clears it.
     */
    private static boolean m_isRunning = false;

    private static BindThread bindThread = null;

    /**
     * Atomic test-and-clear: at most one caller per bind() gets true, and the reset lets the next
     * bind() start. Example: a reply after 1 s gets true in the worker, so the timer at 3 s gets
     * false and stays silent.
     */
    private static synchronized boolean takeRunning() {
        if (m_isRunning) {
            m_isRunning = false;
            return true;
        }
        return false;
    }

    /**
     * The point last sent to the server, recorded by bind().
     */
    private int m_lastx = 0;

    private int m_lasty = 0;

    public VNaviBindThread(VNaviDataManager manager, String baseUrl) {
        m_dataManager = manager;
        m_baseurl = baseUrl;
    }

    /**
     * Does nothing while a request is pending. Otherwise a fresh BindThread is created, since a
     * Thread object cannot be started twice.
     */
    public void bind() {
        if (m_isRunning == false) {
            if (bindThread != null) {
                bindThread = null;
            }
            m_isRunning = true;
            GemoPoint pt = m_dataManager.getCurrentPoint();
            m_lastx = pt.x;
            m_lasty = pt.y;

            // Coordinates are divided by 3600000.0 before being sent, so x = 419400000 becomes
            // X=116.5.
            String url = m_baseurl + "?X=" + (pt.x / 3600000.0) + "&Y=" + (pt.y / 3600000.0);

            AppLogger.getInstance().d("\u91cd\u65b0\u5bfc\u822a\u7ed1\u5b9a\u94fe\u63a5\uff1a" + url);

            if (bindThread == null) {
                bindThread = new BindThread(url);
            }
            bindThread.start();
        }

    }

    class BindThread extends Thread {
        /**
         * Created by the no-argument constructor while bind() builds the thread, so it uses the
         * caller's Looper. The timeout therefore runs on that thread, not on this worker, and
         * bind() must be called on a thread that has a Looper.
         */
        private Handler handler = new Handler();

        private String url;

        private long time;

        public BindThread(String url) {
            this.url = url;
        }

        // reports the default value if no answer has arrived in time
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Fires once, 3 seconds after the request starts, and reports only if the worker
                // has not already claimed the result.
                if (takeRunning()) {
                    m_dataManager.onBindResult(10);
                }
            }
        };

        @Override
        public void run() {
            InputStream in = null;
            try {
                time = System.currentTimeMillis();
                // The timer is armed before connecting, so a slow or failing connection still ends
                // in a result after 3 seconds.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 3 * 1000);

                if (ConfigManager.getInstance().getBoolParam(ConfigManager.ConfigKey.isHTTPS)) {
                    HttpsURLConnection urlc = (HttpsURLConnection) new URL(url).openConnection();
                    urlc.setDoInput(true);
                    urlc.connect();
                    in = urlc.getInputStream();
                } else {
                    HttpURLConnection urlc = (HttpURLConnection) new URL(url).openConnection();
                    urlc.setDoInput(true);
                    urlc.connect();
                    in = urlc.getInputStream();
                }

                // Reads at most 8192 bytes, stopping at end of stream or once the buffer is full,
                // so any longer reply is cut off.
                BufferedInputStream bis = new BufferedInputStream(in, 8192);
                byte[] data = new byte[8192];
                int i = bis.read(data, 0, data.length);
                int n = 0;
                while (i != -1) {
                    n += i;
                    if (n >= data.length) {
                        break;
                    }
                    i = bis.read(data, n, data.length - n);
                }
                in.close();
                bis.close();
                String dataString = new String(data, "UTF-8");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(dataString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A malformed body, a missing status field or a non-zero status all return without
                // reporting, which leaves the pending timer to deliver 10.
                if (jsonObject == null) {
                    return;
                }

                int statusvalue = 0;
                try {
                    statusvalue = jsonObject.getInt("status");
                } catch (JSONException e1) {
                    return;
                }
                if (statusvalue != 0) { // STATUS != 0
                    return;
                }

                // navi_data holds Base64 text. After decoding, surrounding whitespace and every
                // double quote are removed, so "\"12.7\"" becomes 12.7.
                data = Base64.decode(jsonObject.get("navi_data").toString(), Base64.DEFAULT);
                String s_rs = new String(data, "UTF-8").trim().replaceAll("\"", "");

                // Reports only if the timer has not already done so; a late reply is dropped.
                if (takeRunning()) {
                    if (s_rs.equals("error")) {
                        m_dataManager.onBindResult(10);
                        return;
                    }

                    int scalevalue = 10;
                    try {
                        // The cast truncates fractions, so "12.7" yields 12. Text that is not a
                        // number keeps the default 10.
                        scalevalue = (int) Double.parseDouble(s_rs);
                    } catch (Exception e) {

                    }
                    m_dataManager.onBindResult(scalevalue);
                }
            } catch (IOException e) {
                // Network errors, decoding errors and a missing navi_data field end the thread
                // without a result. The timer still reports 10 because the flag was not cleared.
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
