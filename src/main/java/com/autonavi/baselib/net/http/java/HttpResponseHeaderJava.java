/*
 * Read-only header view over an HttpURLConnection, handed out by HttpResponseJava. Only get is
 * supported, and it reads through to the connection on each call; every other IHttpHeader
 * operation throws UnsupportedOperationException.
 */
package com.autonavi.baselib.net.http.java;

import com.autonavi.baselib.net.http.impl.IHttpHeader;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Set;

public class HttpResponseHeaderJava implements IHttpHeader {
    private HttpURLConnection connection;

    public HttpResponseHeaderJava(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public boolean containsKey(String key) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void put(String key, String value) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public String get(String key) {
        // Asks the connection for the named field on every call rather than caching it, returning
        // null when the response has no such header.
        return connection.getHeaderField(key);
    }

    @Override
    public Set<Map.Entry<String, String>> entrySet() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public Set<String> keySet() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void remove(String key) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("not supported this operation");
    }
}
