/*
 * Common base for the road_live requests: subclasses supply the function name, post content and
 * result type, while the request type is fixed to road_live here.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BasePostJsonResultJsonApRequester;

public abstract class BaseRoadLiveRequester<To, Ti> extends
		BasePostJsonResultJsonApRequester<To, Ti> {

	public BaseRoadLiveRequester(Context context) {
		super(context);
	}

	@Override
	protected String getType() {
		return "road_live";
	}
}
