/*
 * Builder for GetSingleRoadLiveInfoRequester. setRoadId stores the ID and returns the builder for
 * chaining, and build passes that ID with the builder's context to a new requester.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;

public class GetSingleRoadLiveInfoRequesterBuilder extends
		BaseApRequesterBuilder<GetSingleRoadLiveInfoRequester> {
	/**
	 * Stays null if setRoadId is never called, and build then passes null on.
	 */
	String mRoadId = null;

	public GetSingleRoadLiveInfoRequesterBuilder(Context context) {
		super(context);
	}

	public GetSingleRoadLiveInfoRequesterBuilder setRoadId(String roadId) {
		mRoadId = roadId;
		return this;
	}

	@Override
	public GetSingleRoadLiveInfoRequester build() {
		return new GetSingleRoadLiveInfoRequester(mContext, mRoadId);
	}

}
