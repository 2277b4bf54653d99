/*
 * Fetches road events around a position from get_around_road_event. It posts a lng/lat string with
 * a range and types the reply as RoundRoadEventBean.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.road_live.RoundRoadEventBean;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.RoundRoadEventPostContent;

public class GetRoundRoadEventRequeter extends
		BaseRoadLiveRequester<RoundRoadEventPostContent, RoundRoadEventBean> {
	private String mLnglat;
	/**
	 * Sent as given together with the position. This class sets no bounds or unit on it.
	 */
	private int mRange;

	public GetRoundRoadEventRequeter(Context context, String lnglat, int range) {
		super(context);
		mLnglat = lnglat;
		mRange = range;
	}

	@Override
	protected RoundRoadEventPostContent getPostContent() {
		return new RoundRoadEventPostContent(mLnglat, mRange);
	}

	@NonNull
	@Override
	public Class getResultType() {
		return RoundRoadEventBean.class;
	}

	@Override
	protected String getFunction() {
		return "get_around_road_event";
	}

}
