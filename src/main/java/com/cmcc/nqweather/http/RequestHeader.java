/*
 * Holds the process-wide request header that OkHttpHelper sends with each call. init builds it
 * once from the app's version, user id and channel metadata. getRequestHead returns that same
 * instance, and callers overwrite its auth and mobile fields per request. Gson serializes it with
 * appInfo, authInfo and extInfo as nested objects.
 */
package com.cmcc.nqweather.http;

import android.content.Context;

import com.cmcc.nqweather.util.AppUtil;
import com.google.gson.Gson;

public class RequestHeader {

	public static final String SERIALIZER_TYPE_JSON = "JSON";
	public static final String SERIALIZER_TYPE_XML = "XML";

	public AppInfo appInfo;

	public AuthInfo authInfo;

	public ExtInfo extInfo;
	
	private String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};

	public class ExtInfo {

	}

	public class AuthInfo {

		public String authKey;
		public String token;

		/**
		 * 时间戳
		 */
		public String timeStamp;

	}

	public class AppInfo {

		public String appCode;
		/**
		 * versionCode
		 */
		public String verCode;
		public String platform;
		/**
		 * versionName
		 */
		public String verName;
		public String appVerCode;
		public String chnlCode;
		public String userKey;
		public String deviceName;
		/**
		 * 应用id
		 */
		public String appid;
		public String mobileNumber;

	}

	public Context mContext;
	private static RequestHeader mRequestHead;


	/**
	 * Only the first call builds the header, and later calls do nothing even with another Context;
	 * the nested classes are inner classes, so they are created through the outer instance.
	 */
	public static synchronized void init(Context context) {
		if (mRequestHead == null) {
			mRequestHead = new RequestHeader();
			mRequestHead.appInfo = mRequestHead.new AppInfo();
			mRequestHead.authInfo = mRequestHead.new AuthInfo();
			mRequestHead.extInfo = mRequestHead.new ExtInfo();

			mRequestHead.appInfo.platform = "android";
			mRequestHead.appInfo.appCode = "cmweather";
			mRequestHead.appInfo.verCode = AppUtil.getVersionCode(context)+"";
			mRequestHead.appInfo.verName = AppUtil.getVersionName(context);
			mRequestHead.appInfo.userKey = AppUtil.getUid(context);
			mRequestHead.appInfo.chnlCode = AppUtil.getMetaData(context, "CMCC_CHANNEL");
		}
	}

	/**
	 * Returns null until init has run.
	 */
	public static synchronized RequestHeader getRequestHead() {
		return mRequestHead;
	}

	private String toJson() {
		return new Gson().toJson(this);
	}


	/**
	 * Only "JSON", in any case, produces output, while "XML" or any other type returns null.
	 */
	public String toString(String serializeType) {
		if (RequestHeader.SERIALIZER_TYPE_JSON
				.equalsIgnoreCase(serializeType)) {
			return toJson();
		}
		return null;
	}

	@Override
	public String toString() {
		return "RequestHead [authInfo=" + authInfo + ", context=" + mContext
				+ ", appInfo=" + appInfo + ", extInfo=" + extInfo + "]";
	}

}
