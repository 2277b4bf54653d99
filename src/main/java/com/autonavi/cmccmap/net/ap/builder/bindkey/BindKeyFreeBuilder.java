/*
 * Same flow as the bind-key builder, but build() passes the stored context and request info to a
 * BindkeyFreeRequester.
 */
package com.autonavi.cmccmap.net.ap.builder.bindkey;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.autonavi.cmccmap.net.ap.requester.bindkey.BindkeyFreeRequester;

/**
 * 
 * 描述 用于构建免费绑定Key的请求
 */

public class BindKeyFreeBuilder extends BaseApRequesterBuilder<BindkeyFreeRequester> {

	/**
	 * Shadows the inherited mContext; the constructor stores the same value in both, and build()
	 * reads this one.
	 */
	private Context mContext;
	private BindFreeRequestInfo mBindFreeRequestInfo;

	public BindKeyFreeBuilder(Context context) {
		super(context);
		mContext = context;
	}

	public BindKeyFreeBuilder setBindFreeRequestInfo(
			BindFreeRequestInfo bindFreeRequestInfo) {
		mBindFreeRequestInfo = bindFreeRequestInfo;
		return this;
	}

	@Override
	public BindkeyFreeRequester build() {
		// Passes null request info when setBindFreeRequestInfo was never called.
		return new BindkeyFreeRequester(mContext, mBindFreeRequestInfo);
	}
}
