/*
 * HttpRequester variant whose constructors all route to the four-argument form, which turns on
 * automatic error callbacks and automatic redirects; the shorter forms pass a null tag and, where
 * absent, a null post body.
 */
package com.autonavi.jalnovio.net;

import android.content.Context;

/**
 * http请求
 */
public class HttpTaskAuto extends HttpRequester {

	public HttpTaskAuto(Context context, String url) {
		this(context, null, url, null);
	}

	public HttpTaskAuto(Context context, String url, byte[] post) {
		this(context, null, url, post);
	}

	public HttpTaskAuto(Context context, String tag, String url, byte[] _BA) {
		super(context, tag, url, _BA);
		setAutoCallError(true);
		setAutoRedirect(true);
	}
}
