/*
 * Abstract base for builders that gather request parameters through setters and create an
 * HttpTaskAp requester in build(), keeping the Android context in a public field.
 */
package com.autonavi.cmccmap.net.ap.builder;

import android.content.Context;

import com.autonavi.cmccmap.net.ap.HttpTaskAp;

/**
 * 
 * 基类
 */

public abstract class BaseApRequesterBuilder<TRequester extends HttpTaskAp> {

	public Context mContext;

	public BaseApRequesterBuilder(Context context) {
		mContext = context;
	}

	/**
	 * 返回Builder包含的requester
	 */
	public abstract TRequester build();
}
