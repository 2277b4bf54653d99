/*
 * Deletes shared road pictures by posting a picture-ID string to del_road_user_share, with Void as
 * the result type.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.road_live.DeleteShareRoadLivePostContent;

public class DeleteShareRoadLiveRequester extends BaseRoadLiveRequester<DeleteShareRoadLivePostContent,Void> {
	/**
	 * One string passed to the post content as given. Any joining of several IDs inside it is left
	 * to the caller.
	 */
	private String mPicidArr;
	public DeleteShareRoadLiveRequester(Context context,String picidArr) {
		super(context);
		mPicidArr = picidArr;
	}

	@Override
	protected DeleteShareRoadLivePostContent getPostContent() {
		return new DeleteShareRoadLivePostContent(mPicidArr);
	}

	@Override
	protected String getFunction() {
		return "del_road_user_share";
	}

	@NonNull
	@Override
	public Class<Void> getResultType() {
		return Void.class;
	}

}
