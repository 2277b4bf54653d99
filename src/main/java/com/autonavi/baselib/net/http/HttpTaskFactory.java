/*
 * Keeps one process-wide IHttpTaskFactory that callers install with initInstance and fetch with
 * instance. The class cannot be built from outside, and its createHttpTask only forwards to the
 * installed factory.
 */
package com.autonavi.baselib.net.http;

import android.content.Context;

import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.baselib.net.http.impl.IHttpTaskFactory;

public class HttpTaskFactory implements IHttpTaskFactory{
	private static IHttpTaskFactory factory = null;
	
	public static IHttpTaskFactory instance() {
		return factory;
	}
	
	/**
	 * Replaces any earlier factory. Until the first call, instance returns null and createHttpTask
	 * throws NullPointerException.
	 */
	public static void initInstance(IHttpTaskFactory factory) {
		HttpTaskFactory.factory = factory;
	}
	private HttpTaskFactory() {
		
	}
    /**
     * 创建httpTask
     * @param context context
     * @param method get/post
     * @param url url
     * @param c postBuf
     * @return 
     */
	public IHttpTask createHttpTask(Context context, String method, String url, byte[] c) {
		return factory.createHttpTask(context, method, url, c);
	}
}
