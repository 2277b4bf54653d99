package com.cmcc.nqweather.http;

/**
 * 请求报文：请求头加请求体，序列化成JSON后加密发送
 */
public class RequestObject {
	public RequestHeader mobileReqHeader;
	public RequestBody mobileReqBody;
}
