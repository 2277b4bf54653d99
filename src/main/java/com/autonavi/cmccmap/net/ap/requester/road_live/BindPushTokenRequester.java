/*
 * Binds a push token by posting it to bind_push_token under the commen request type, with Void as
 * the result type.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.BasePostJsonResultJsonApRequester;

public class BindPushTokenRequester extends
		BasePostJsonResultJsonApRequester<BindPushTokenContent, Void> {
	private String mToken;

	public BindPushTokenRequester(Context context, String token) {
		super(context);
		mToken = token;
	}

	@Override
	protected BindPushTokenContent getPostContent() {
		return new BindPushTokenContent(mToken);
	}

	@Override
	protected String getFunction() {
		return "bind_push_token";
	}

	@Override
	protected String getType() {
		return "commen";
	}

	@NonNull
	@Override
	public Class getResultType() {
		return Void.class;
	}

}
