/*
 * Receives a request's outcome: the response text on success, or an error message.
 */
package com.cmcc.nqweather.http;

/**
 * 自定义的访问回调，在UI线程中返回正常的结果和错误的消息    
 */
public interface HttpCallback {
	void success(String res);
	void error(String errMsg);
}
