/*
 * Removes road subscriptions by posting a road-ID string to del_road_user_subscribe under the
 * road_live type, with Void as the result type.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.road_live.DeleteSubscribeRoadLivePostContent;

public class DeleteSubscribeRoadLiveRequester extends
		BaseRoadLiveRequester<DeleteSubscribeRoadLivePostContent, Void> {
	/**
	 * A single string handed to the post content unchanged. This class does no splitting or
	 * checking.
	 */
	private String mRoadIdArr;

	public DeleteSubscribeRoadLiveRequester(Context context, String roadIdArr) {
		super(context);
		mRoadIdArr = roadIdArr;
	}

	@Override
	protected DeleteSubscribeRoadLivePostContent getPostContent() {
		return new DeleteSubscribeRoadLivePostContent(mRoadIdArr);
	}

	@Override
	protected String getFunction() {
		return "del_road_user_subscribe";
	}

	@NonNull
	@Override
	public Class<Void> getResultType() {
		return Void.class;
	}

}
