package com.cmcc.nqweather.model;

import com.cmcc.nqweather.http.ResponseBody;

/**
 * 响应报文：响应头加消息体
 */
public class BasicResponse<T extends ResponseBody> {
	public Header mHeader = new Header();
	public T mBody;

	public static class Header {
		public String respCode;
		public String respDesc;
		public LastVerInfo lastVerInfo;
	}
}
