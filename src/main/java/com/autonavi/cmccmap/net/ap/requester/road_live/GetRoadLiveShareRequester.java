/*
 * Lists the user's shared road pictures from get_road_user_share, adding no parameters of its own
 * and typing the reply as RoadLiveShareResultBean.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.net.ap.dataentry.road_live.RoadLiveShareResultBean;

public class GetRoadLiveShareRequester extends BaseRoadLiveRequester<Void,RoadLiveShareResultBean> {
	
	public GetRoadLiveShareRequester(Context context) {
		super(context);
	}

	@Override
	protected Void getPostContent() {
		// Post content comes from the inherited implementation, and this class adds nothing to it.
		return super.getPostContent();
	}

	@Override
	protected String getFunction() {
		return "get_road_user_share";
	}

	@NonNull
	@Override
	public Class<RoadLiveShareResultBean> getResultType() {
		return RoadLiveShareResultBean.class;
	}

}
