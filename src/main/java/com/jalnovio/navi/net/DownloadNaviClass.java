/*
 * Downloads the body of one NetRequest with an HTTP GET or a form POST and hands it to a
 * DownloadThread.NetGetPostListener as a byte array. Each HttpClient method falls back to the
 * matching HttpURLConnection method when the client request throws or returns a status it does not
 * accept, and that connection method then reports the outcome. While a request waits for its
 * response stream, a Timer started by DownloadTimer reports the elapsed milliseconds every 500 ms,
 * and each path stops it once the stream opens or the request fails. The listener gets onSaveData
 * with 4 and the data on success, 6 on failure, and 3 in most places where a POST sees isStop set,
 * followed by onFinish(true). pbRes, hc, the timer pair and isStop are instance fields that every
 * method shares, so two downloads running at once on one instance would overwrite each other's
 * buffer and timer.
 */
package com.jalnovio.navi.net;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.config.ConfigManager.ConfigKey;
import com.jalnovio.navi.log.AppLogger;
import com.jalnovio.navi.geometry.ByteReader;
import com.jalnovio.navi.geometry.Endian;

public final class DownloadNaviClass extends DownloadBase {
    /**
     * volatile, so a true written by onStop on another thread is seen by the POST methods, which
     * poll it between steps and inside their read loops. Only DownloadPost_HttpClent resets it to
     * false, and the GET methods never read it.
     */
    volatile boolean isStop = false;
    boolean isFinish = false;
    /**
     * A new client is built on every HttpClient call, and the finally blocks shut down its
     * connection manager, so no client outlives the call that made it.
     */
    HttpClient hc = null;
    /**
     * Holds the growing receive buffer and then the result. Every download sets it to null at the
     * start and on failure; on success it holds the array passed to onSaveData with 4.
     */
    byte[] pbRes;
    long m_lTime = 0;        // 开始下载时间
    Timer m_nTimer = null;   // 计时器

    /**
     * Paired with m_nTimer; DownloadStopTimer cancels both and sets both to null.
     */
    TimerTask m_nTask = null;

    /**
     * Its url, gzip flag, headers and formParams drive every download method; it is set once, in
     * the constructor.
     */
    NetRequest request = null;

    public DownloadNaviClass(NetRequest r) {
        this.request = r;
    }

    /**
     * GET through HttpClient. On status 400 or above, or on any failure before the body stream
     * opens, it hands off to DownloadGet_URLConnection, reporting 4 with its data and returning it. Failures after that point
     * report 6. Success reports 4 with the body, then returns the same array.
     */
    @Override
    public byte[] DownloadGet_HttpClent(final DownloadThread.NetGetPostListener listener) {
        // An empty or null url fails at once with 6, before the timer starts, so no tick is ever
        // sent for it.
        if (TextUtils.isEmpty(request.url)) {
            listener.onSaveData(6, null);
            listener.onFinish(true);
            return null;
        }
        // m_lTime is the base for the elapsed time each tick reports, so it must be set before
        // DownloadTimer schedules its first run at delay 0.
        m_lTime = System.currentTimeMillis();
        DownloadTimer(listener);

        if (null != pbRes) {
            pbRes = null;
        }

        HttpResponse httpResponse = null;
        InputStream inputStream = null;
        HttpParams httpParameters = new BasicHttpParams();

        // Both timeouts are in milliseconds and come from ConfigManager; ntimeOut becomes the
        // socket read timeout (SO_TIMEOUT).
        int ntimeOut = ConfigManager.getInstance().getIntParam(ConfigKey.SoTimeOut);

        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                ConfigManager.getInstance().getIntParam(ConfigKey.ConnectionTimeOut));

        // Set the default socket timeout (SO_TIMEOUT)
        HttpConnectionParams.setSoTimeout(httpParameters, ntimeOut);

        // With isHTTPS set, the client gets a ThreadSafeClientConnManager whose registry holds
        // only the https scheme on port 443, using the default SSL socket factory, and TCP_NODELAY
        // is turned on. Otherwise a plain DefaultHttpClient with the same timeouts is used.
        if (true == ConfigManager.getInstance().getBoolParam(ConfigKey.isHTTPS)) {
            HttpConnectionParams.setTcpNoDelay(httpParameters, true);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    httpParameters, schemeRegistry);
            hc = new DefaultHttpClient(ccm, httpParameters);
        } else {
        	hc = new DefaultHttpClient(httpParameters);
        }

        try {
            AppLogger.getInstance().d("HttpClient Net VNaviThread url = " + request.url);

            Log.e("hm", "HttpClient Net VNaviThread url = " + request.url);

            // The URL goes to HttpGet as given. HttpGet throws on a malformed URI, and because
            // that happens outside the inner try, the outer catch reports 6 without trying the
            // fallback.
            HttpGet hrp = new HttpGet(request.url);

            try {
                // The user agent and app info headers come from config. client_info carries the
                // device model, URL-encoded with the platform default charset.
                hrp.addHeader("user-agent", ConfigManager.getInstance().getParam(ConfigKey.UserAgent));
                hrp.addHeader("x-up-devcap-appinfo", ConfigManager.getInstance().getParam(ConfigKey.AppInfo));

                hrp.addHeader("client_info", URLEncoder.encode(Build.MODEL));

                if (null == hc) {
                    listener.onSaveData(6, null);
                    listener.onFinish(true);
                    return null;
                }

                // execute blocks until the status line arrives. An exception from it, from the
                // headers or from getContent goes to the inner catch and so to the URLConnection
                // fallback.
                httpResponse = hc.execute(hrp);
                if (httpResponse.getStatusLine().getStatusCode() >= 400) {
                    // The fallback reports to the listener on its own failure paths. Its data on
                    // success is reported here with 4 and returned.
                    return runGetFallback(listener);
                }
                // The body stream is opened only for statuses below 400, so 2xx and 3xx responses
                // both reach the read loop.
                inputStream = httpResponse.getEntity().getContent();

                // The timer stops once the stream is available, so ticks cover only the wait for
                // the response, not the reading.
                DownloadStopTimer();
            } catch (Exception e) {
                byte[] fallback = runGetFallback(listener);
                e.printStackTrace();
                return fallback;
            }

            if (null == hc) {
                pbRes = null;
                listener.onSaveData(6, null);
                listener.onFinish(true);
                return null;
            }

            InputStream bis = null;

            // With request.gzip set, the body is unzipped while it is read. If the body is not
            // gzip data, GZIPInputStream throws and the outer catch reports 6.
            if (false == request.gzip) {
                bis = new BufferedInputStream(inputStream, 8 * 1024);
            } else {
                bis = new GZIPInputStream(inputStream);
            }
            // create a new buffer for IO

            byte[] temp = new byte[8 * 1024];
            int validByte = 0;

            // needRequestLth is the current capacity of pbRes. It starts at 8192 bytes and each
            // growth adds 4096.
            int needRequestLth = 8 * 1024;

            // initialize the result buffer
            pbRes = temp;

            // start reading
            validByte = bis.read(pbRes, 0, needRequestLth);
            // totalReadByte counts the bytes stored in pbRes so far, and a read result of -1 ends
            // the loop. The first read is already done above, so its count is added on the first
            // pass through the loop.
            int totalReadByte = 0;

            while ((validByte != -1)) {

                totalReadByte += validByte;

                // grow the buffer and copy what was read so far
                if (totalReadByte >= needRequestLth) {

                    // Each read asks for at most the free space, so totalReadByte never passes
                    // needRequestLth and this branch runs exactly when the buffer is full.
                    // Example: after 8192 bytes the capacity becomes 12288, the 8192 bytes are
                    // copied over, and the next read fills offsets 8192 to 12287.
                    needRequestLth += (4 * 1024);

                    byte[] grownBuffer = new byte[needRequestLth];

                    // Each growth moves the bytes read so far through a ByteReader set to
                    // Endian.LITTLE_ENDIAN. The trim step below does the same.
                    ByteReader encoder = ByteReader.wrap(grownBuffer);

                    encoder.setOrder(Endian.LITTLE_ENDIAN);

                    encoder.putBytes(pbRes, 0, totalReadByte);

                    // The old buffer is dropped only after its bytes have been copied, so no data
                    // read so far is lost.
                    pbRes = grownBuffer;
                }// end if

                // read the data from inputstream
                validByte = bis.read(pbRes, totalReadByte, (needRequestLth - totalReadByte));
            }// end while

            if (null == pbRes) {
                listener.onSaveData(6, null);
                listener.onFinish(true);
                return null;
            }

            // A body under 8192 bytes is copied into an array of exactly totalReadByte bytes; for
            // example, 300 bytes read into the 8192-byte buffer give a 300-byte array, and an
            // empty body gives a zero-length array that is still reported with 4. This method uses
            // 8192 as the limit, while the other methods use 4096.
            if (totalReadByte < 8 * 1024) {
                byte[] toSave = new byte[totalReadByte];
                ByteReader encoder = ByteReader.wrap(toSave);
                encoder.setOrder(Endian.LITTLE_ENDIAN);
                encoder.putBytes(pbRes, 0, totalReadByte);
                pbRes = null;
                pbRes = toSave;
            }// end if

            // Success is reported before the streams are closed, so an exception from close lands
            // in the outer catch, which then reports 6 after the 4 already sent.
            listener.onSaveData(4, pbRes);

            listener.onFinish(true);

            inputStream.close();
            bis.close();

            return pbRes;

        } catch (Exception e) {
            // Failures while reading or unzipping the body end here. Unlike failures before the
            // stream opened, they do not try the URLConnection fallback.
            pbRes = null;
            e.printStackTrace();
            listener.onSaveData(6, null);
            listener.onFinish(true);
            return null;
        } finally {

            // Runs on every exit, including after a fallback, and releases the connections of the
            // client built above.
            if (null != hc) {
                hc.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * GET through HttpURLConnection or HttpsURLConnection, chosen by the isHTTPS config flag.
     * Every failure reports 6 and onFinish(true) here, but on success the method only returns the
     * body and makes no listener call, so callers must report it themselves, as runGetFallback
     * does.
     */
    @Override
    public byte[] DownloadGet_URLConnection(final DownloadThread.NetGetPostListener listener) {
        if (TextUtils.isEmpty(request.url)) {
            listener.onSaveData(6, null);
            listener.onFinish(true);
            return null;
        }
        // Restarts the timer with a new start time. When this runs as the HttpClient fallback, it
        // replaces any timer that call left running.
        m_lTime = System.currentTimeMillis();
        DownloadTimer(listener);

        if (null != pbRes) {
            pbRes = null;
        }

        URL url = null;

        InputStream inputStream = null;
        HttpURLConnection con = null;
        HttpsURLConnection con2 = null;
        try {
            // The cast to HttpsURLConnection needs an https URL. For any other protocol the
            // ClassCastException falls to the outer catch, which reports 6.
            if (true == ConfigManager.getInstance().getBoolParam(ConfigKey.isHTTPS)) {
                url = new URL(request.url);

                if (url == null) {
                    listener.onSaveData(6, null);
                    listener.onFinish(true);
                    return null;
                }

                con2 = (HttpsURLConnection) url.openConnection();

                try {
                    con2.setDoInput(true);
                    con2.setDoOutput(false);
                    int ntimeOut = ConfigManager.getInstance().getIntParam(ConfigKey.SoTimeOut);
                    int ntimeConnect = ConfigManager.getInstance().getIntParam(ConfigKey.ConnectionTimeOut);

                    // The read and connect timeouts use the same ConfigManager values as the
                    // HttpClient path.
                    con2.setReadTimeout(ntimeOut);
                    con2.setConnectTimeout(ntimeConnect);// 请求超时时间

                    // getInputStream sends the request and throws for error statuses such as 404.
                    // The inner catch stops the timer and reports 6.
                    inputStream = con2.getInputStream();

                    DownloadStopTimer();
                } catch (Exception e) {
                    pbRes = null;
                    DownloadStopTimer();
                    e.printStackTrace();

                    listener.onSaveData(6, null);
                    listener.onFinish(true);
                    return null;
                }
            } else {
                url = new URL(request.url);

                if (url == null) {
                    listener.onSaveData(6, null);
                    listener.onFinish(true);
                    return null;
                }

                // The plain branch repeats the HTTPS one step for step on an HttpURLConnection.
                con = (HttpURLConnection) url.openConnection();

                try {
                    con.setDoInput(true);
                    con.setDoOutput(false);
                    int ntimeOut = ConfigManager.getInstance().getIntParam(ConfigKey.SoTimeOut);
                    int ntimeConnect = ConfigManager.getInstance().getIntParam(ConfigKey.ConnectionTimeOut);

                    con.setReadTimeout(ntimeOut);
                    con.setConnectTimeout(ntimeConnect);// 请求超时时间

                    inputStream = con.getInputStream();

                    DownloadStopTimer();
                } catch (Exception e) {
                    pbRes = null;
                    DownloadStopTimer();
                    e.printStackTrace();

                    listener.onSaveData(6, null);
                    listener.onFinish(true);
                    return null;
                }
            }

            InputStream bis = null;

            // From here the gzip choice and the read loop, which grows the buffer by 4096 bytes
            // each time it fills, work as in DownloadGet_HttpClent.
            if (false == request.gzip) {
                bis = new BufferedInputStream(inputStream, 8 * 1024);
            } else {
                bis = new GZIPInputStream(inputStream);
            }
            // create a new buffer for IO

            byte[] temp = new byte[8 * 1024];
            int validByte = 0;

            int needRequestLth = 8 * 1024;

            // initialize the result buffer
            pbRes = temp;

            // start reading
            validByte = bis.read(pbRes, 0, needRequestLth);
            int totalReadByte = 0;

            while ((validByte != -1)) {

                totalReadByte += validByte;

                // grow the buffer and copy what was read so far
                if (totalReadByte >= needRequestLth) {

                    needRequestLth += (4 * 1024);

                    byte[] grownBuffer = new byte[needRequestLth];

                    ByteReader encoder = ByteReader.wrap(grownBuffer);

                    encoder.setOrder(Endian.LITTLE_ENDIAN);

                    encoder.putBytes(pbRes, 0, totalReadByte);

                    pbRes = grownBuffer;
                }// end if

                // read the data from inputstream
                validByte = bis.read(pbRes, totalReadByte, (needRequestLth - totalReadByte));
            }// end while

            if (null == pbRes) {
                listener.onSaveData(6, null);
                listener.onFinish(true);
                return null;
            }

            // Here the exact-size copy applies only to bodies below 4096 bytes; a 5000-byte body,
            // for example, keeps the 8192-byte buffer.
            if (totalReadByte < 4 * 1024) {
                byte[] toSave = new byte[totalReadByte];
                ByteReader encoder = ByteReader.wrap(toSave);
                encoder.setOrder(Endian.LITTLE_ENDIAN);
                encoder.putBytes(pbRes, 0, totalReadByte);
                pbRes = toSave;
            }// end if

            inputStream.close();
            bis.close();
            return pbRes;
        } catch (Exception e) {
            // Failures after the stream opened end here. The timer is stopped again, which does
            // nothing if it is already stopped. releaseConnection closes the raw stream and
            // disconnects whichever connection was opened, trying con2 first because each branch
            // sets only one of the two.
            pbRes = null;
            DownloadStopTimer();
            releaseConnection(inputStream, null != con2 ? con2 : con);
            e.printStackTrace();

            listener.onSaveData(6, null);
            listener.onFinish(true);
            return null;
        }
    }

    /**
     * Form POST through HttpClient. A failure to execute, an exception while adding headers, or a
     * status other than 200 hands the request to DownloadPost_URLConnection with the same
     * listener, and this method then returns null. Between steps it checks isStop and, when it is
     * set, reports 3 and returns.
     */
    @Override
    public byte[] DownloadPost_HttpClent(final DownloadThread.NetGetPostListener listener) {
        if (TextUtils.isEmpty(request.url)) {
            listener.onSaveData(6, null);
            listener.onFinish(true);
            return null;
        }
        Log.e("hm", "HttpClient Net VNaviThread url = " + request.url);
        AppLogger.getInstance().d("downloadclass 下载类 开始");

        // A POST needs at least one form parameter. A null or empty map fails with 6 before the
        // timer starts.
        if (null == request.formParams || request.formParams.size() <= 0) {
            listener.onSaveData(6, null);

            listener.onFinish(true);
            AppLogger.getInstance().d("downloadclass 下载类 退出 1");
            return null;
        }

        m_lTime = System.currentTimeMillis();
        DownloadTimer(listener);
        // isStop is cleared only after the early checks and the timer start, so a stop requested
        // before this call is discarded.
        isStop = false;
        if (null != pbRes) {
            pbRes = null;
        }

        HttpParams httpParameters = new BasicHttpParams();

        int ntimeOut = ConfigManager.getInstance().getIntParam(ConfigKey.SoTimeOut);

        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                ConfigManager.getInstance().getIntParam(ConfigKey.ConnectionTimeOut));

        // Set the default socket timeout (SO_TIMEOUT)
        HttpConnectionParams.setSoTimeout(httpParameters, ntimeOut);

        // The client is set up as in DownloadGet_HttpClent: an https-only registry on port 443
        // when isHTTPS is set, and a plain client otherwise.
        if (true == ConfigManager.getInstance().getBoolParam(ConfigKey.isHTTPS)) {
            HttpConnectionParams.setTcpNoDelay(httpParameters, true);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    httpParameters, schemeRegistry);
            hc = new DefaultHttpClient(ccm, httpParameters);
        } else {
        	hc = new DefaultHttpClient(httpParameters);
        }

        HttpResponse httpResponse = null;
        InputStream inputStream = null;

        HttpPost hrp = new HttpPost(request.url);
        try {
            InputStream bis = null;
            try {
                if (isStop) {
                    AppLogger.getInstance().d("downloadclass 下载类 退出 2");
                    listener.onSaveData(3, null);
                    listener.onFinish(true);
                    return null;
                }
                // The form parameters become a UTF-8 url-encoded body; the map's iteration order
                // decides the order of the fields.
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                for (Entry<String, String> entry : request.formParams.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();

                    params.add(new BasicNameValuePair(key, value));
                }

                hrp.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                if (isStop) {
                    AppLogger.getInstance().d("downloadclass 下载类 退出 3");
                    listener.onSaveData(3, null);
                    listener.onFinish(true);
                    return null;
                }

                try {
                    AppLogger.getInstance().d("downloadclass 下载类 4");
                    // request.headers is read without a null check, so a null map throws into the
                    // catch below and so starts the URLConnection fallback.
                    for (Entry<String, String> entry : request.headers.entrySet()) {
                        hrp.addHeader(entry.getKey(), entry.getValue());
                    }
                    if (isStop) {
                        AppLogger.getInstance().d("downloadclass 下载类 退出5");
                        listener.onSaveData(3, null);
                        listener.onFinish(true);
                        return null;
                    }
                    if (null == hc) {
                        AppLogger.getInstance().d("downloadclass 下载类 退出6");

                        listener.onSaveData(6, null);
                        listener.onFinish(true);
                        return null;
                    }

                    try {
                        // If execute fails while isStop is already set, the failure is reported as
                        // 3 instead of falling back.
                        httpResponse = hc.execute(hrp);
                    } catch (Exception e) {
                        e.printStackTrace();

                        if (isStop) {
                            AppLogger.getInstance().d("downloadclass 下载类 退出7 " + e.getMessage());
                            listener.onSaveData(3, null);
                            listener.onFinish(true);
                            return null;
                        }

                        AppLogger.getInstance().d("downloadclass 下载类 7 connection");

                        // The fallback reuses this listener and does not restart the timer, so
                        // ticks keep counting from the m_lTime set above until the fallback stops
                        // the timer when its response stream opens or fails.
                        DownloadPost_URLConnection(listener);
                        return null;
                    }

                    if (isStop) {
                        AppLogger.getInstance().d("downloadclass 下载类 退出 8");
                        listener.onSaveData(3, null);
                        listener.onFinish(true);
                        return null;
                    }
                    // Only 200 is accepted here, while the GET path accepts any status below 400;
                    // a 204 or 302 therefore also goes to the fallback.
                    if (httpResponse.getStatusLine().getStatusCode() != 200) {
                        AppLogger.getInstance().d("downloadclass 下载类 9 continue "
                                + httpResponse.getStatusLine().getStatusCode());
                        DownloadPost_URLConnection(listener);
                        return null;
                    }

                } catch (Exception e) {
                    AppLogger.getInstance().d("downloadclass 下载类  10 continue");
                    // Exceptions raised while adding headers or checking the status also fall
                    // back, and the stack trace is printed after the fallback has finished.
                    DownloadPost_URLConnection(listener);
                    e.printStackTrace();
                    return null;
                }

                if (null == hc) {
                    AppLogger.getInstance().d("downloadclass 下载类 退出 11");

                    pbRes = null;
                    listener.onSaveData(6, null);
                    listener.onFinish(true);
                    return null;
                }
                if (isStop) {
                    AppLogger.getInstance().d("downloadclass 下载类 退出 12");
                    listener.onSaveData(3, null);
                    listener.onFinish(true);
                    return null;
                }

                // A response with a null content stream fails with 6 and no fallback.
                inputStream = httpResponse.getEntity().getContent();
                if (inputStream == null) {
                    AppLogger.getInstance().d("downloadclass 下载类 退出13");
                    listener.onSaveData(6, null);
                    listener.onFinish(true);
                    return null;
                }

                // The timer stops once the body stream is available; the stop checks below still
                // run while the body is read.
                DownloadStopTimer();

                AppLogger.getInstance().d(" type = 开始解析数据" + this.getClass().getName());

                // With gzip the stream is unzipped while it is read; otherwise it is buffered in
                // 8192-byte chunks.
                if (false == request.gzip) {
                    bis = new BufferedInputStream(inputStream, 8 * 1024);
                } else {
                    bis = new GZIPInputStream(inputStream);
                }

                // create a new buffer for IO

                byte[] temp = new byte[8 * 1024];
                int validByte = 0;
                int needRequestLth = 8 * 1024;
                // initialize the result buffer
                pbRes = temp;

                // start reading
                validByte = bis.read(pbRes, 0, needRequestLth);
                int totalReadByte = 0;
                // Checked after the first read, so a stop that arrives during that read ends with
                // 3 before any bytes are counted.
                if (isStop) {
                    AppLogger.getInstance().d("downloadclass 下载类 退出 14");
                    listener.onSaveData(3, null);
                    listener.onFinish(true);
                    return null;
                }
                while ((validByte != -1)) {
                    totalReadByte += validByte;

                    // Checked on every pass, so a stop ends the download with 3 within one read,
                    // though a read that is already blocked must return first.
                    if (isStop) {
                        listener.onSaveData(3, null);
                        listener.onFinish(true);
                        return null;
                    }
                    // grow the buffer and copy what was read so far
                    if (totalReadByte >= needRequestLth) {

                        // Growth works as in the GET methods: capacity rises from 8192 to 12288
                        // and then 16384, and the bytes read so far are copied each time.
                        needRequestLth += (4 * 1024);

                        byte[] grownBuffer = new byte[needRequestLth];

                        ByteReader encoder = ByteReader.wrap(grownBuffer);

                        encoder.setOrder(Endian.LITTLE_ENDIAN);

                        encoder.putBytes(pbRes, 0, totalReadByte);

                        pbRes = grownBuffer;
                    }// end if
                    // read the data from inputstream
                    validByte = bis.read(pbRes, totalReadByte, (needRequestLth - totalReadByte));
                }// end while

                if (isStop) {
                    AppLogger.getInstance().d("downloadclass 下载类 退出 15");
                    listener.onSaveData(3, null);
                    listener.onFinish(true);
                    return null;
                }
                if (null == pbRes) {
                    AppLogger.getInstance().d("downloadclass 下载类 退出16");
                    listener.onSaveData(6, null);
                    listener.onFinish(true);
                    return null;
                }

                // Bodies under 4096 bytes are copied into an exact-size array before they are
                // reported.
                if (totalReadByte < 4 * 1024) {
                    byte[] toSave = new byte[totalReadByte];
                    ByteReader encoder = ByteReader.wrap(toSave);
                    encoder.setOrder(Endian.LITTLE_ENDIAN);
                    encoder.putBytes(pbRes, 0, totalReadByte);
                    pbRes = toSave;
                }// end if

                if (isStop) {
                    AppLogger.getInstance().d("downloadclass 下载类 退出17");
                    listener.onSaveData(3, null);
                    listener.onFinish(true);
                    return null;
                }

                AppLogger.getInstance().d("downloadclass 下载类  18  + size =" + pbRes.length);
                // The data is reported with 4 before the streams are closed, so a failing close
                // also adds a 6 report from the catch below.
                listener.onSaveData(4, pbRes);

                listener.onFinish(true);

                inputStream.close();
                bis.close();
                return pbRes;

            } catch (Exception e) {
                // Failures while reading or unzipping report 6 and do not fall back.
                AppLogger.getInstance().d("downloadclass 下载类 退出 19");
                pbRes = null;
                e.printStackTrace();
                listener.onSaveData(6, null);
                listener.onFinish(true);
                return null;
            }

        } finally {
            // Runs on every exit. Because the fallback call is synchronous, it has finished before
            // the client's connections are shut down here.
            AppLogger.getInstance().d("downloadclass 下载类   20 ");
            if (null != hc) {
                hc.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Form POST through HttpURLConnection or HttpsURLConnection. It reports every outcome to the
     * listener and returns null on every path, including success, so callers receive the body only
     * through onSaveData with 4. It starts no timer of its own but stops the running one when the
     * response stream opens or fails.
     */
    @Override
    public byte[] DownloadPost_URLConnection(final DownloadThread.NetGetPostListener listener) {
        if (TextUtils.isEmpty(request.url)) {
            listener.onSaveData(6, null);
            listener.onFinish(true);
            return null;
        }

        // Same precondition as DownloadPost_HttpClent: with no form parameters it reports 6
        // without opening a connection.
        if ((null == request.formParams || request.formParams.size() <= 0)) {
            AppLogger.getInstance().d("downloadclass 下载类 退出 post url 1");
            listener.onSaveData(6, null);
            listener.onFinish(true);
            return null;
        }

        if (null != pbRes) {
            pbRes = null;
        }

        AppLogger.getInstance().d("downloadclass 下载类 退出 post url 2");
        URL url = null;

        DataInputStream inputStream = null;

        HttpURLConnection con = null;
        HttpsURLConnection con2 = null;
        try {
            try {

                url = new URL(request.url);

                if (url == null) {
                    AppLogger.getInstance().d("downloadclass 下载类 退出 post url 3");
                    listener.onSaveData(6, null);
                    listener.onFinish(true);
                    return null;
                }

                // isStop is not reset here, so when this runs as the HttpClient fallback, a stop
                // requested during that call still takes effect. Called directly after an earlier
                // stop, it returns 3 at once.
                if (isStop) {
                    AppLogger.getInstance().d("downloadclass 下载类 退出 post url 4");
                    listener.onSaveData(3, null);
                    listener.onFinish(true);
                    return null;
                }

                // With isHTTPS set, the URL must be https for the cast to succeed; otherwise the
                // ClassCastException reaches the outer catch and reports 6.
                if (true == ConfigManager.getInstance().getBoolParam(ConfigKey.isHTTPS)) {

                    con2 = (HttpsURLConnection) url.openConnection();
                    con2.setRequestMethod("POST");
                    con2.setDoInput(true);
                    con2.setDoOutput(true);

                    int ntimeOut = ConfigManager.getInstance().getIntParam(ConfigKey.SoTimeOut);
                    int ntimeConnect = ConfigManager.getInstance().getIntParam(ConfigKey.ConnectionTimeOut);

                    con2.setReadTimeout(ntimeOut);
                    con2.setConnectTimeout(ntimeConnect);// 请求超时时间

                    if (isStop) {
                        AppLogger.getInstance().d("downloadclass 下载类 退出 post url 5");
                        listener.onSaveData(3, null);
                        listener.onFinish(true);
                        return null;
                    }
                    // Custom headers are added before the body is written, because a connection's
                    // request properties can no longer be set once the request has been sent.
                    for (Entry<String, String> entry : request.headers.entrySet()) {
                        con2.addRequestProperty(entry.getKey(), entry.getValue());
                    }
                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    for (Entry<String, String> entry : request.formParams.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();

                        params.add(new BasicNameValuePair(key, value));
                    }
                    // The body is the same UTF-8 url-encoded form the HttpClient path sends; for
                    // example, keys a and b with values 1 and 2 become a=1&b=2.
                    byte[] p = URLEncodedUtils.format(params, "utf-8").getBytes("utf-8");

                    con2.getOutputStream().write(p, 0, p.length);
                    con2.getOutputStream().flush();
                    con2.getOutputStream().close();

                    if (isStop) {
                        AppLogger.getInstance().d("downloadclass 下载类 退出 post url 7");
                        listener.onSaveData(3, null);
                        listener.onFinish(true);
                        return null;
                    }

                    try {
                        // getInputStream waits for the response and throws for error statuses. The
                        // catch reports 3 if isStop is set and 6 otherwise, and stops the timer in
                        // both cases.
                        inputStream = new DataInputStream(con2.getInputStream());
                        DownloadStopTimer();

                        AppLogger.getInstance().d(" type = 数据请求完成" + this.getClass().getName());

                        if (null == inputStream) {
                            AppLogger.getInstance().d(" DownLoad = 33  class = " + this.getClass().getName());

                            listener.onSaveData(3, null);
                            listener.onFinish(true);
                            return null;
                        }
                    } catch (Exception e) {
                        pbRes = null;

                        AppLogger.getInstance().d(" 导航计算结果 = 失败 ; 网络访问失败 " + e.getMessage());
                        e.printStackTrace();
                        DownloadStopTimer();

                        if (isStop) {
                            AppLogger.getInstance().d("downloadclass 下载类 退出 post url 8");
                            listener.onSaveData(3, null);
                            listener.onFinish(true);
                            return null;
                        }
                        AppLogger.getInstance().d("downloadclass 下载类 退出 post url 9");
                        listener.onSaveData(6, null);
                        listener.onFinish(true);
                        return null;
                    }

                    if (isStop) {
                        AppLogger.getInstance().d("downloadclass 下载类 退出 post url 10");
                        listener.onSaveData(3, null);
                        listener.onFinish(true);
                        return null;
                    }
                } else {

                    // The plain branch repeats the HTTPS steps on an HttpURLConnection: POST
                    // method, timeouts, headers, body, then the response stream.
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    int ntimeOut = ConfigManager.getInstance().getIntParam(ConfigKey.SoTimeOut);
                    int ntimeConnect = ConfigManager.getInstance().getIntParam(ConfigKey.ConnectionTimeOut);

                    con.setReadTimeout(ntimeOut);
                    con.setConnectTimeout(ntimeConnect);// 请求超时时间

                    if (isStop) {
                        AppLogger.getInstance().d("downloadclass 下载类 退出 post url 5");
                        listener.onSaveData(3, null);
                        listener.onFinish(true);
                        return null;
                    }
                    for (Entry<String, String> entry : request.headers.entrySet()) {
                        con.addRequestProperty(entry.getKey(), entry.getValue());
                    }
                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    for (Entry<String, String> entry : request.formParams.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();

                        params.add(new BasicNameValuePair(key, value));
                    }

                    // Write failures here are not caught locally; they reach the outer catch,
                    // which stops the timer, disconnects and reports 6.
                    byte[] p = URLEncodedUtils.format(params, "utf-8").getBytes("utf-8");
                    con.getOutputStream().write(p, 0, p.length);
                    con.getOutputStream().flush();
                    con.getOutputStream().close();

                    if (isStop) {
                        AppLogger.getInstance().d("downloadclass 下载类 退出 post url 7");
                        listener.onSaveData(3, null);
                        listener.onFinish(true);
                        return null;
                    }

                    try {
                        inputStream = new DataInputStream(con.getInputStream());
                        DownloadStopTimer();

                        AppLogger.getInstance().d(" type = 数据请求完成" + this.getClass().getName());

                        if (null == inputStream) {
                            AppLogger.getInstance().d(" DownLoad = 33  class = " + this.getClass().getName());

                            listener.onSaveData(3, null);
                            listener.onFinish(true);
                            return null;
                        }
                    } catch (Exception e) {
                        pbRes = null;

                        AppLogger.getInstance().d(" 导航计算结果 = 失败 ; 网络访问失败 " + e.getMessage());
                        e.printStackTrace();
                        DownloadStopTimer();

                        if (isStop) {
                            AppLogger.getInstance().d("downloadclass 下载类 退出 post url 8");
                            listener.onSaveData(3, null);
                            listener.onFinish(true);
                            return null;
                        }
                        AppLogger.getInstance().d("downloadclass 下载类 退出 post url 9");
                        listener.onSaveData(6, null);
                        listener.onFinish(true);
                        return null;
                    }

                    if (isStop) {
                        AppLogger.getInstance().d("downloadclass 下载类 退出 post url 10");
                        listener.onSaveData(3, null);
                        listener.onFinish(true);
                        return null;
                    }
                }

                // The gzip choice and the read loop below match the other methods: the buffer
                // starts at 8192 bytes and grows by 4096 each time it fills.
                InputStream bis = null;

                if (false == request.gzip) {
                    bis = new BufferedInputStream(inputStream, 8 * 1024);
                } else {
                    bis = new GZIPInputStream(inputStream);
                }

                // Checked once more after the stream wrappers are built, so a stop that arrived
                // while getInputStream was waiting is caught before reading starts.
                if (isStop) {
                    AppLogger.getInstance().d("downloadclass 下载类 退出 post url 11");
                    listener.onSaveData(3, null);
                    listener.onFinish(true);
                    return null;
                }
                // create a new buffer for IO

                byte[] temp = new byte[8 * 1024];
                int validByte = 0;

                int needRequestLth = 8 * 1024;

                // initialize the result buffer
                pbRes = temp;

                // start reading
                validByte = bis.read(pbRes, 0, needRequestLth);
                AppLogger.getInstance().d("downloadclass 下载类 退出 post url 12");
                int totalReadByte = 0;

                while ((validByte != -1)) {

                    // A stop inside the loop closes the buffered stream, disconnects, and calls
                    // onFinish(true) without any onSaveData call, unlike the other stop checks,
                    // which report 3.
                    if (isStop) {
                        releaseConnection(bis, null != con2 ? con2 : con);
                        listener.onFinish(true);
                        return null;
                    }
                    totalReadByte += validByte;

                    // grow the buffer and copy what was read so far
                    if (totalReadByte >= needRequestLth) {

                        needRequestLth += (4 * 1024);

                        byte[] grownBuffer = new byte[needRequestLth];

                        ByteReader encoder = ByteReader.wrap(grownBuffer);

                        encoder.setOrder(Endian.LITTLE_ENDIAN);

                        encoder.putBytes(pbRes, 0, totalReadByte);

                        pbRes = grownBuffer;
                    }// end if

                    // read the data from inputstream
                    validByte = bis.read(pbRes, totalReadByte, (needRequestLth - totalReadByte));
                }// end while

                // A stop that arrives during the last read is caught here, and its data is not
                // reported.
                if (isStop) {
                    AppLogger.getInstance().d("downloadclass 下载类 退出 post url 13");
                    listener.onSaveData(3, null);
                    listener.onFinish(true);
                    return null;
                }

                if (null == pbRes) {
                    AppLogger.getInstance().d("downloadclass 下载类 退出 post url 14");
                    listener.onSaveData(6, null);
                    listener.onFinish(true);
                    return null;
                }

                // Exact-size copy only below 4096 bytes, as in the other connection paths.
                if (totalReadByte < 4 * 1024) {
                    byte[] toSave = new byte[totalReadByte];
                    ByteReader encoder = ByteReader.wrap(toSave);
                    encoder.setOrder(Endian.LITTLE_ENDIAN);
                    encoder.putBytes(pbRes, 0, totalReadByte);
                    pbRes = toSave;
                }// end if

                if (isStop) {
                    AppLogger.getInstance().d("downloadclass 下载类 退出 post url 15");
                    listener.onSaveData(3, null);
                    listener.onFinish(true);
                    return null;
                }

                // This is the only way the body reaches the caller, since the return below is
                // null.
                listener.onSaveData(4, pbRes);

                listener.onFinish(true);

                inputStream.close();
                bis.close();

                return null;
            } catch (Exception e) {
                // Failures from the body write, the read loop or gzip end here. pbRes is set to
                // null first, so onSaveData gets 6 with null.
                pbRes = null;
                DownloadStopTimer();
                releaseConnection(inputStream, null != con2 ? con2 : con);
                e.printStackTrace();
                AppLogger.getInstance().d("downloadclass 下载类 退出 post url 16");
                listener.onSaveData(6, pbRes);
                listener.onFinish(true);
                return null;
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Asks a running POST to end: it sets isStop, stops the timer and drops the buffer. A read
     * loop that is blocked in a read sees the flag only after that read returns.
     */
    @Override
    public void onStop() {

        isStop = true;

        DownloadStopTimer();

        clearData();
    }

    /**
     * Resets the result buffer and isFinish; onStop calls it after stopping the timer.
     */
    public void clearData() {
        pbRes = null;
        isFinish = false;
    }

    /**
     * Completes the GET fallback. DownloadGet_URLConnection reports its own failures but not its
     * success, so a non-null result is reported here with 4 and onFinish(true); a null result has
     * already been reported with 6 by that method.
     */
    private byte[] runGetFallback(final DownloadThread.NetGetPostListener listener) {
        byte[] data = DownloadGet_URLConnection(listener);
        if (null != data) {
            listener.onSaveData(4, data);
            listener.onFinish(true);
        }
        return data;
    }

    /**
     * Closes the stream, printing any close failure instead of throwing it, and then disconnects
     * the connection; either argument may be null.
     */
    private static void releaseConnection(InputStream in, HttpURLConnection c) {
        try {
            if (null != in) {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != c) {
            c.disconnect();
        }
    }

    /**
     * Replaces any running timer, then sends onTimer with 8 and the milliseconds since m_lTime,
     * starting at delay 0 and repeating every 500 ms. Example: a tick that runs 1200 ms after
     * m_lTime was set sends 1200. Ticks run on the Timer's own background thread, not on the
     * caller's thread.
     */
    @Override
    public byte[] DownloadTimer(final DownloadThread.NetGetPostListener listener) {
        // Stopping first keeps a single timer per instance, so a fallback that calls this again
        // does not leave the earlier timer ticking.
        DownloadStopTimer();
        m_nTimer = new Timer();
        m_nTask = new TimerTask() {
            @Override
            public void run() {
                int lTime = (int) (System.currentTimeMillis() - m_lTime);
                listener.onTimer(8, lTime);
            }
        };// end new
        // A fixed-delay schedule: each run starts 500 ms after the previous one, so a slow
        // listener pushes later ticks back.
        m_nTimer.schedule(m_nTask, 0, 500);

        return null;
    }

    @Override
    public void DownloadStopTimer() {
        if (null != m_nTimer) {
            m_nTimer.cancel();
        }// end if (null != m_nTimer)

        if (null != m_nTask) {
            m_nTask.cancel();
        }// end if (null != m_nTask)

        m_nTimer = null;
        m_nTask = null;
    }

    @Override
    public byte[] DownloadGet(final DownloadThread.NetGetPostListener listener) {
        return null;
    }

    @Override
    public byte[] DownloadPost(final DownloadThread.NetGetPostListener listener) {
        return null;
    }

}
