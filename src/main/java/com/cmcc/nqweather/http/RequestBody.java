/*
 * Body half of a request envelope, which OkHttpHelper serializes with Gson under mobileReqBody.
 */
package com.cmcc.nqweather.http;

public class RequestBody {

	public ServReqInfo servReqInfo;
	
	public class ServReqInfo {
		public String intVer;
		public String method;
		public String system;
		public String funcCode;
		public String modCode;
		public String operCode;
		public String testFlag;
	}

}
