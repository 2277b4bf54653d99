package com.autonavi.cmccmap.net.ap.requester.map_config;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BasePostJsonResultJsonArrayRequester;

/**
 * Base for jalnovio_config requests; subclasses supply the function, post content and result type.
 */
public abstract class BaseMapConfigRequester<PostContent, Result> extends
        BasePostJsonResultJsonArrayRequester<PostContent, Result> {
	public BaseMapConfigRequester(Context context) {
		super(context);
	}

	@Override
	protected String getType() {
		return "jalnovio_config";
	}
}
