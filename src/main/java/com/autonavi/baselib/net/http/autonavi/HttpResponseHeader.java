/*
 * Lowercases names in put and get, so response header lookups ignore case; a null name passes
 * through.
 */
package com.autonavi.baselib.net.http.autonavi;

public class HttpResponseHeader extends HttpHeader {
	@Override
	public void put(String key, String value) {
		super.put(key != null ? key.toLowerCase() : null, value);
	}

	@Override
	public String get(String key) {
		return super.get(key != null ? key.toLowerCase() : null);
	}
}
