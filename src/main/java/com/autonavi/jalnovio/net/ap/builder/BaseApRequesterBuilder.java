package com.autonavi.jalnovio.net.ap.builder;

import android.content.Context;

import com.autonavi.cmccmap.net.ap.HttpTaskAp;

/**
 * Subclasses gather request fields through setters, and build() creates a new requester from them.
 */
public abstract class BaseApRequesterBuilder<TRequester extends HttpTaskAp> {

	public Context mContext;

	public BaseApRequesterBuilder(Context context) {
		super();
		mContext = context;
	}

	public abstract TRequester build();

}
