/*
 * Request variant that swaps in a different proxy factory, again built once from the Context on
 * first use. Its factory field is separate from the parent's private one, and the covariant return
 * type requires HttpProxyFactoryOphone to extend HttpProxyFactoryAndroid.
 */
package com.autonavi.baselib.net.http.autonavi;

import android.content.Context;

import com.autonavi.baselib.net.http.autonavi.proxy.factory.HttpProxyFactoryOphone;
import com.autonavi.baselib.net.http.impl.IHttpProxy;

public class HttpRequestOphone extends HttpRequestAndroid {
	private HttpProxyFactoryOphone factory;
	
	public HttpRequestOphone(Context context, String method, String url, byte[] c, IHttpProxy p) {
		this(context, method, url, "HTTP/1.1", c, p);
	}
	
	public HttpRequestOphone(Context context, String method, String url, String ver, byte[] c, IHttpProxy p) {
	     super(context, method, url, ver, c, p);
	}
	
	protected HttpProxyFactoryOphone getDefaultFactory() {
		if (factory == null) {
			factory = new HttpProxyFactoryOphone(getContext());
		}
		return factory;
	}
}
