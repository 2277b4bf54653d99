/*
 * Lists the user's road subscriptions from get_road_user_subscribe, adding no request parameters
 * and typing the reply as RoadLiveSubscribeResultBean.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.road_live.RoadLiveSubscribeResultBean;

public class GetRoadLiveSubScribeRequester extends
		BaseRoadLiveRequester<Void, RoadLiveSubscribeResultBean> {

	public GetRoadLiveSubScribeRequester(Context context) {
		super(context);
	}

	@Override
	protected Void getPostContent() {
		// Keeps the inherited post content; no parameters are added here.
		return super.getPostContent();
	}

	@Override
	protected String getFunction() {
		return "get_road_user_subscribe";
	}

	@NonNull
	@Override
	public Class<RoadLiveSubscribeResultBean> getResultType() {

		return RoadLiveSubscribeResultBean.class;
	}

}
