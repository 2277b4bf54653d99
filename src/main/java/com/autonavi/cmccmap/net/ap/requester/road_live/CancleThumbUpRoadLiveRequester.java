/*
 * Withdraws a thumb-up on a road_live picture by posting its picture ID to cancel_thumb_image,
 * with Void as the result type.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.road_live.ThumbUpRoadLivePostContent;

public class CancleThumbUpRoadLiveRequester extends
		BaseRoadLiveRequester<ThumbUpRoadLivePostContent, Void> {
	private String mPicID;

	public CancleThumbUpRoadLiveRequester(Context context, String picID) {
		super(context);
		mPicID = picID;
	}

	@Override
	protected ThumbUpRoadLivePostContent getPostContent() {
		// The post object is built from the picture ID alone, fresh on each call.
		return new ThumbUpRoadLivePostContent(mPicID);
	}

	@NonNull
	@Override
	public Class<Void> getResultType() {
		return Void.class;
	}

	@Override
	protected String getFunction() {
		return "cancel_thumb_image";
	}

}
