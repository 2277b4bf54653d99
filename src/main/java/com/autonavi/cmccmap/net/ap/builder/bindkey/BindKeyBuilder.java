/*
 * Collects a bind-free request info object and hands it, with the context, to a new
 * BindKeyRequester in build(); the setter returns this for chaining.
 */
package com.autonavi.cmccmap.net.ap.builder.bindkey;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.autonavi.cmccmap.net.ap.requester.bindkey.BindKeyRequester;

/**
 * 
 * 描述 用于构建绑定Key的请求
 */

public class BindKeyBuilder extends BaseApRequesterBuilder<BindKeyRequester> {

	/**
	 * Hides the inherited public mContext; the constructor stores the same context in both, and
	 * build() reads this one.
	 */
	private Context mContext;
	private BindFreeRequestInfo mBindFreeRequestInfo;

	public BindKeyBuilder(Context context) {
		super(context);
		mContext = context;
	}

	public BindKeyBuilder setBindFreeInfo(
			BindFreeRequestInfo bindFreeRequestInfo) {
		mBindFreeRequestInfo = bindFreeRequestInfo;
		return this;
	}

	@Override
	public BindKeyRequester build() {
		return new BindKeyRequester(mContext, mBindFreeRequestInfo);
	}
}
