package com.autonavi.jalnovio.net;

import android.content.Context;

import com.autonavi.baselib.net.http.autonavi.HttpTaskAndroid;

/**
 * 普通http请求，不自动回调错误、不自动重定向。<br>
 * method为null时由请求决定：无post数据用GET，有则POST。
 */
public class HttpRequester extends HttpTaskAndroid {

	public HttpRequester(Context context, String url) {
		this(context, null, url, null);
	}

	public HttpRequester(Context context, String method, String url, byte[] post) {
		super(context, method, url, post);
	}
}
