/*
 * Runs a blocking HTTP exchange through java.net.HttpURLConnection, built from an HttpRequestJava
 * that holds the URL, method, body and headers. Callers call the static init with a Context first,
 * then may set headers and timeouts, then call request(), which picks a proxy from the active
 * network, opens the connection, writes any body and returns an HttpResponseJava with the status,
 * headers and body stream. abort() disconnects that connection. The callback variants, connect(),
 * the data cache and redirect settings throw UnsupportedOperationException.
 */
package com.autonavi.baselib.net.http.java;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.autonavi.baselib.net.http.impl.IHttpRequest;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class HttpTaskJava implements IHttpTask {
    /**
     * Shared by every instance; request() reads it for the connectivity and proxy lookups, so init
     * must run first or request() fails with a NullPointerException.
     */
    private static Context context;
    /**
     * Boxed so null can mean not set, in which case request() leaves the connection's own default
     * timeout in place; the same holds for socketTimeOut.
     */
    private Integer connectTimeOut;
    private Integer socketTimeOut;
    /**
     * Set by each request() call and kept so abort() can disconnect the most recent connection.
     */
    private HttpURLConnection connection;
    private HttpResponseJava response;
    private boolean aborted;
    private IHttpRequest httpRequest;

    /**
     * @param ctx
     */
	public static void init(Context ctx) {
		context = ctx;
	}

	public static Context getContext(){
		return context;
	}

    /**
     * @param url
     */
    public HttpTaskJava(String url, byte[] postbuf) {
        // Passes a null method so HttpRequestJava picks GET or POST from whether postbuf is null.
        this(null, url, postbuf);
    }

    /**
     * @param url
     */
    public HttpTaskJava(String method, String url, byte[] postbuf) {
        httpRequest = new HttpRequestJava(url, method, postbuf);
    }



    @Override
    public void connect(IHttpTask.IConnectListener connectCallback) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void connect(IConnectListener connectCallback, Looper looper) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void request(IRequestListener requestCallback) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void request(IRequestListener requestCallback, Looper looper) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void setUseDataChache(boolean useDatacache) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void connect() throws SocketException, IOException {
        throw new UnsupportedOperationException("don`t call this method now, the method request is enough");
    }

    @Override
    public IHttpResponse request() throws SocketException, IOException {
        // The flag is cleared at the start, so a task reused after abort() reports not aborted
        // until it is aborted again.
        aborted = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nf = cm.getActiveNetworkInfo();
        Proxy proxy = null;
        if (nf != null) {
            if (nf.getType() == ConnectivityManager.TYPE_WIFI) {// wifi
                android.net.Proxy.getHost(context);
                android.net.Proxy.getPort(context);
            } else {
                // 移动网络下使用系统默认代理
                String proxyHost = android.net.Proxy.getDefaultHost();
                int proxyPort = android.net.Proxy.getDefaultPort();
                // A proxy is used only when the system reports a default host; the port is taken
                // as reported.
                if (proxyHost != null) {
                    proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
                }
            }
        }
        URL url = new URL(httpRequest.getUrl());
        if (proxy != null) {
            connection = (HttpURLConnection)url.openConnection(proxy);
        } else {
            connection = (HttpURLConnection)url.openConnection();
        }
        if (connection != null) {
            if (connectTimeOut != null) {
                connection.setConnectTimeout(connectTimeOut);
            }
            if (socketTimeOut != null) {
                connection.setReadTimeout(socketTimeOut);
            }

            // Headers, method and doOutput must all be set here, before getOutputStream or
            // getResponseCode open the connection, since HttpURLConnection rejects such changes
            // once connected.
            Iterator<Map.Entry<String, String>> iterator = httpRequest.getHeader().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                connection.addRequestProperty(key, value);
            }

            String method = httpRequest.getMethod();
            if (method != null) {
                connection.setRequestMethod(method);
                connection.setDoInput(true);
                // doOutput is on for POST and off otherwise, but the body check below turns it
                // back on for any method that carries a body.
                if (IHttpTask.POST.equals(method)) {
                    connection.setDoOutput(true);
                } else {
                    connection.setDoOutput(false);
                }
                if (httpRequest.getPostBuf() != null) {
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(httpRequest.getPostBuf());
                }
            }

            // getResponseCode sends the request if it has not been sent yet and reads the status
            // line, so the status is known before the body stream is fetched.
            int responseCode = connection.getResponseCode();
            response = new HttpResponseJava(connection, responseCode);
            // For a status of 400 or above HttpURLConnection.getInputStream throws, so request()
            // then exits with that IOException instead of returning the response.
            InputStream inputStream = connection.getInputStream();
            response.setInputStream(inputStream);
        }
        return response;
    }

    @Override
    public IHttpRequest getHttpRequest() {
        return httpRequest;
    }

    @Override
    public void setConnectionTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    @Override
    public void setSocketTimeOut(int socketTimeOut) {
        this.socketTimeOut = socketTimeOut;
    }

    @Override
    public void abort() {
        // Disconnects only when request() has already opened a connection; the flag is set either
        // way.
        if (connection != null) {
            connection.disconnect();
        }
        aborted = true;
    }

    @Override
    public boolean isAborted() {
        return aborted;
    }

    @Override
    public void setAutoRedirect(boolean autoRedirect) {
        throw new UnsupportedOperationException("not supported this operation");
    }

}
