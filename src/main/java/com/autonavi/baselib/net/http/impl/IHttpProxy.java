/*
 * Callback contract that adjusts a request's headers for proxy routing.
 */
package com.autonavi.baselib.net.http.impl;

public interface IHttpProxy {
	/**
	 * 处理需要变更的Header
	 * @param httpHeader
	 */
	public void setProxy(IHttpHeader httpHeader);
}
