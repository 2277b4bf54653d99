/*
 * Fetches the latest road_live events from get_all_event with no post content, typing the reply as
 * NewestRoadLiveResultBean.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.net.ap.dataentry.road_live.NewestRoadLiveResultBean;

public class GetNewestRoadLiveInfoRequester extends
		BaseRoadLiveRequester<Void, NewestRoadLiveResultBean> {

	public GetNewestRoadLiveInfoRequester(Context context) {
		super(context);
	}

	@Override
	protected Void getPostContent() {
		// The request takes no parameters, so the post content is null.
		return null;
	}

	@NonNull
	@Override
	public Class getResultType() {
		return NewestRoadLiveResultBean.class;
	}

	@Override
	protected String getFunction() {
		return "get_all_event";
	}

}
