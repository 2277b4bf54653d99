package com.autonavi.baselib.net.http.impl;

import java.io.InputStream;

/**
 * <pre>
 * 封装Http的响应流
 * </pre>
 * 
 */
public interface IHttpResponse {

	/**
	 * 获取HttpVersion
	 * @return
	 */
	String  getHttpVersion();

	/**
	 * 获取状态码200,302,404
	 * @return
	 */
    int getStatusCode();

    /**
     * 获取状态码对应的消息
     * @return
     */
    String getReasonPhrase();

    /**
     * 获取Http头
     * @return
     */
    IHttpHeader getHeader();

    /**
     * 获取inputstream
     * @return
     */
    InputStream getInputStream();
}
