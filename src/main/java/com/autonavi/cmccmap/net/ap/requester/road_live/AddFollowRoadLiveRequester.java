/*
 * Subscribes to a road by posting its ID and name to the road_live add_subscribe_road function,
 * with Void as the result type.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.net.ap.dataentry.road_live.AddFollowRoadLivePostContent;

public class AddFollowRoadLiveRequester extends BaseRoadLiveRequester<AddFollowRoadLivePostContent,Void> {
	String mRoadID;
	String mRoadName;
	public AddFollowRoadLiveRequester(Context context,String RoadID,String Roadname) {
		super(context);
		mRoadID =  RoadID;
		mRoadName = Roadname;
	}

	@Override
	protected AddFollowRoadLivePostContent getPostContent() {
		return new AddFollowRoadLivePostContent(mRoadID, mRoadName);
	}

	@Override
	protected String getFunction() {
		return "add_subscribe_road";
	}

	@NonNull
	@Override
	public Class<Void> getResultType() {
		return Void.class;
	}

}
