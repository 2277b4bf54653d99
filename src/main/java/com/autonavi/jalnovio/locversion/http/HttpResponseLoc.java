/*
 * Pairs an optional raw HTTP response with a result code and a parsed body of type Input. Each
 * getter that reads the raw response falls back to a default when none was given, so the object
 * can also describe a failure that produced no response.
 */
package com.autonavi.jalnovio.locversion.http;

import com.autonavi.baselib.net.http.impl.IHttpHeader;
import com.autonavi.baselib.net.http.impl.IHttpResponse;

public class HttpResponseLoc<Input> {
	// 除字段以外，其它部分均可返回null
	private IHttpResponse mHttpResponse;
	private int mResultCode;
	private Input mInput;

	public HttpResponseLoc(IHttpResponse httpResponse, int resultCode, Input input) {
		mHttpResponse = httpResponse;
		mResultCode = resultCode;
		mInput = input;
	}

	// 响应协议版本
	public String getHttpVersion() {
		return (mHttpResponse != null) ? mHttpResponse.getHttpVersion() : null;
	}

	// 响应状态码
	public int getStatusCode() {
		// With no raw response, the status falls back to 400, HTTP's Bad Request code.
		return (mHttpResponse != null) ? mHttpResponse.getStatusCode() : 400;
	}

	public String getReasonPhrase() {
		return (mHttpResponse != null) ? mHttpResponse.getReasonPhrase() : null;

	}

	// 响应报文头
	public IHttpHeader getHeader() {
		return (mHttpResponse != null) ? mHttpResponse.getHeader() : null;
	}

	// 返回结果
	public int getResultCode() {
		// Returned exactly as passed to the constructor, independent of the HTTP status.
		return mResultCode;
	}

	// 根据实际工程定义响应报文体的结构
	public Input getInput() {
		return mInput;
	}

}
