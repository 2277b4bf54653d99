/*
 * Single shared factory that builds HTTP tasks for callers: createHttpTask returns a plain
 * HttpRequester, while createAutoHttpTask returns an HttpTaskAuto with automatic error callback
 * and redirect enabled. The static init forwards to HttpRequester's static initialisation.
 */
package com.autonavi.jalnovio.net;

import android.content.Context;

import com.autonavi.baselib.net.http.impl.HttpTaskFactoryBase;
import com.autonavi.baselib.net.http.impl.IHttpTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * client创建task
 * 
 */
public class HttpTaskFactoryOM extends HttpTaskFactoryBase {

	/**
	 * 标签
	 */
	private static final String LOG_TAG = HttpTaskFactoryOM.class
			.getSimpleName();
	/**
	 * 日志记录器
	 */
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	/**
	 * 单例
	 */
	private static final HttpTaskFactoryOM instance = new HttpTaskFactoryOM();

	/**
	 * 获得创建http任务的工厂类实例
	 * */
	public static HttpTaskFactoryOM instance() {
		// The instance is created eagerly at class load, so every call returns the same object.
		return instance;
	}

	/**
	 * 构造函数
	 */
	private HttpTaskFactoryOM() {
		super();
	}

	/**
	 * 初始化
	 */
	public static void init() {
		HttpRequester.init();
	}

	/**
	 * @param context
	 *            上下文
	 * @param tag
	 *            tag
	 * @param _stringURL
	 *            url
	 * @param _byteArrayPost
	 *            post
	 */
	@Override
	public IHttpTask createHttpTask(Context context, String tag,
			String _stringURL, byte[] _byteArrayPost) {

		// Returns a requester without the automatic error-callback and redirect flags that
		// createAutoHttpTask's tasks turn on.
		return new HttpRequester(context, tag, _stringURL, _byteArrayPost);
	}

	public IHttpTask createAutoHttpTask(Context context, String _stringURL) {
		// Shorthand that passes a null tag and a null post body to the four-argument form.
		return createAutoHttpTask(context, null, _stringURL, null);
	}

	public IHttpTask createAutoHttpTask(Context context, String tag,
			String _stringURL, byte[] _byteArrayPost) {
		return new HttpTaskAuto(context, tag, _stringURL, _byteArrayPost);
	}

	/**
	 * 是否需要认证，始终返回false
	 */
	@SuppressWarnings("unused")
	private boolean isNeedAuth(String _stringURL) {
		return false;
	}

}
