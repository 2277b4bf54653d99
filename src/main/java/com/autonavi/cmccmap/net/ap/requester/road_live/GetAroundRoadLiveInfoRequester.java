/*
 * Looks up road_live roads near a position. The stored lng/lat string is posted to
 * search_around_road, and the reply is typed as AroundRoadLiveResultBean.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.road_live.AroundRoadLivePostContent;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.AroundRoadLiveResultBean;

public class GetAroundRoadLiveInfoRequester extends
		BaseRoadLiveRequester<AroundRoadLivePostContent, AroundRoadLiveResultBean> {
	/**
	 * Position held as one text value and sent as given. This class does not parse or check its
	 * format.
	 */
	private String mLoclnglat;

	public GetAroundRoadLiveInfoRequester(Context context, String loclnglat) {
		super(context);
		mLoclnglat = loclnglat;
	}

	@Override
	protected AroundRoadLivePostContent getPostContent() {
		return new AroundRoadLivePostContent(mLoclnglat);
	}

	@NonNull
	@Override
	public Class<AroundRoadLiveResultBean> getResultType() {
		return AroundRoadLiveResultBean.class;
	}

	@Override
	protected String getFunction() {
		return "search_around_road";
	}

}
