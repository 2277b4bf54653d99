package com.obnofen.internal.driver.base;

import android.content.Context;

/**
 * Process-wide settings of the map SDK: the application context the map views register.
 */
public class GlobalSettings {
	private static final GlobalSettings sInstance = new GlobalSettings();
	private Context mContext = null;

	public static GlobalSettings getInstance() {
		return sInstance;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(final Context context) {
		mContext = context;
	}
}
