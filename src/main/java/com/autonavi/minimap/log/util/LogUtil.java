package com.autonavi.minimap.log.util;

import android.content.Context;

/**
 * 日志工具，持有应用上下文
 */
public class LogUtil {

	private static final LogUtil sInstance = new LogUtil();

	private Context mContext;

	private LogUtil() {
	}

	public static LogUtil getInstance() {
		return sInstance;
	}

	public void setContext(Context context) {
		mContext = context;
	}
}
