/*
 * Updates the road_live user portrait by posting a picture string to edit_road_user_portrait, with
 * Void as the result type.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.road_live.EditorPortraitRoadLivePostContent;

public class EditorPortraitRoadLiveRequester extends
		BaseRoadLiveRequester<EditorPortraitRoadLivePostContent, Void> {
	/**
	 * Picture data held as a string, stored as given and wrapped in new post content each time
	 * getPostContent runs.
	 */
	private String picstr;

	public EditorPortraitRoadLiveRequester(Context context, String picstr) {
		super(context);
		this.picstr = picstr;
	}

	@Override
	protected EditorPortraitRoadLivePostContent getPostContent() {
		return new EditorPortraitRoadLivePostContent(picstr);
	}

	@Override
	protected String getFunction() {
		return "edit_road_user_portrait";
	}

	@NonNull
	@Override
	public Class<Void> getResultType() {
		return Void.class;
	}

}
