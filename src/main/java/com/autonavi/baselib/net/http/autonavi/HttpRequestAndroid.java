/*
 * Android request variant whose default proxy factory is built from the Context. The factory is
 * created once per request on first use, so repeated applyProxy calls reuse it instead of building
 * a new one each time.
 */
package com.autonavi.baselib.net.http.autonavi;

import android.content.Context;

import com.autonavi.baselib.net.http.autonavi.proxy.factory.HttpProxyFactoryAndroid;
import com.autonavi.baselib.net.http.impl.IHttpProxy;

public class HttpRequestAndroid extends HttpRequest{
	
	private Context context = null;
	
	private HttpProxyFactoryAndroid factory;
	
	public HttpRequestAndroid(Context context, String method, String url, String ver, byte[] c,
			IHttpProxy p) {
		super(method, url, ver, c, p);
		this.context = context;
	}
	
	public HttpRequestAndroid(Context context, String method, String url, byte[] c, IHttpProxy p) {
		this(context, method, url, "HTTP/1.1", c, p);
	}

	public Context getContext(){
		return context;
	}
	
	protected HttpProxyFactoryAndroid getDefaultFactory() {
		if (factory == null) {
			factory = new HttpProxyFactoryAndroid(getContext());
		}
		return factory;
	}
}
