/*
 * Requests road_live pictures for a single road from single_road_image, posting only the road ID
 * and typing the reply as SingleRoadLiveResultBean.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.road_live.SingleRoadLivePostContent;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.SingleRoadLiveResultBean;

public class GetSingleRoadLiveInfoRequester extends
		BaseRoadLiveRequester<SingleRoadLivePostContent, SingleRoadLiveResultBean> {
	/**
	 * Package-private and not final, so code in this package can change it before getPostContent
	 * wraps it in a new post object.
	 */
	String mRoadId;

	public GetSingleRoadLiveInfoRequester(Context context, String roadId) {
		super(context);
		this.mRoadId = roadId;
	}

	@Override
	protected SingleRoadLivePostContent getPostContent() {
		return new SingleRoadLivePostContent(mRoadId);
	}

	@Override
	protected String getFunction() {
		return "single_road_image";
	}

	@NonNull
	@Override
	public Class<SingleRoadLiveResultBean> getResultType() {
		return SingleRoadLiveResultBean.class;
	}

}
