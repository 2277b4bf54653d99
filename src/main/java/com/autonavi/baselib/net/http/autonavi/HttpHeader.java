/*
 * Stores request or response header fields in a HashMap keyed by the exact name, so putting an
 * existing name overwrites its value and iteration order follows the map, not insertion.
 */
package com.autonavi.baselib.net.http.autonavi;

import com.autonavi.baselib.net.http.impl.IHttpHeader;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpHeader implements IHttpHeader {
	private Map<String, String> headers = new HashMap<String, String>();
	   
	public boolean containsKey(String key) {
		return headers.containsKey(key);
	}

	public void put(String key, String value) {
		headers.put(key, value);
	}
	
    /**
     * 获得头字段的值
     * @param key header key 字段
     * @return value 字段对应的值
     */
	public String get(String key) {
		return headers.get(key);
	}

	/**
	 * Returns the map's own entry view, which HttpRequest copies into its proxy header and then
	 * serialises.
	 */
	public Set<Map.Entry<String, String>> entrySet() {
		return headers.entrySet();
	}
	
	public Set<String> keySet() {
		return headers.keySet();
	}
	
    /**
     * 移除某个字段
     * @param key header key 字段
     */
	public void remove(String key) {
		headers.remove(key);
	}
	
    /**
     * 清除所有的字段
     */
	public void clear() {
		headers.clear();
	}

}
