/*
 * Changes the road_live user name by posting the new name to edit_road_user_name, with Void as the
 * result type.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.net.ap.dataentry.road_live.EditorNameRoadLivePostContent;

public class EditorNameRoadLiveRequester extends
		BaseRoadLiveRequester<EditorNameRoadLivePostContent, Void> {
	private String mName;

	public EditorNameRoadLiveRequester(Context context, String name) {
		super(context);
		mName = name;
	}

	@Override
	protected EditorNameRoadLivePostContent getPostContent() {

		// A fresh post object wraps the stored name on every call.
		return new EditorNameRoadLivePostContent(mName);
	}

	@Override
	protected String getFunction() {
		return "edit_road_user_name";
	}

	@NonNull
	@Override
	public Class<Void> getResultType() {
		return Void.class;
	}

}
