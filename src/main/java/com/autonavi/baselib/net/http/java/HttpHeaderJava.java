/*
 * Mutable header store for outgoing requests, backed by one HashMap, so keys compare
 * case-sensitively and putting an existing key replaces its value.
 */
package com.autonavi.baselib.net.http.java;

import com.autonavi.baselib.net.http.impl.IHttpHeader;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpHeaderJava implements IHttpHeader {
    /** Header */
    private Map<String, String> map = new HashMap<String, String>();

    @Override
    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    @Override
    public void put(String key, String value) {
        map.put(key, value);
    }

    @Override
    public String get(String key) {
        return map.get(key);
    }

    @Override
    public Set<Map.Entry<String, String>> entrySet() {
        // Returns the map's live view, so removing entries through it changes the stored headers;
        // HttpTaskJava.request() iterates this set to copy each header onto the connection.
        return map.entrySet();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public void remove(String key) {
        map.remove(key);
    }

    @Override
    public void clear() {
        map.clear();
    }

}
