/*
 * Sends a caller-supplied string as the raw post body of a user_upload /
 * recommend_to_friend_upload request and turns the JSON reply into its status string.
 */
package com.autonavi.cmccmap.net.ap.requester.recommend_to_friend_upload;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BaseApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @function:推荐给朋友接口
 * 
 */
public class RecommendfriendUploadRequester extends
		BaseApRequester<String, String> {
	/**
	 * Kept from construction and returned as-is by getPostContent, so it forms the whole request
	 * body.
	 */
	String mInfo = null;

	public RecommendfriendUploadRequester(Context context, String info) {
		super(context);
		mInfo = info;
	}

	@Override
	protected String getType() {
		return "user_upload";
	}

	@Override
	protected String getFunction() {
		return "recommend_to_friend_upload";
	}

	@Override
	protected String serialize(String t) throws IOException {
		return t;
	}

	@Override
	protected String deserialize(JSONObject task, String pageUrl)
			throws IOException, JSONException {

		// getString throws JSONException when the reply has no status key, so such a reply fails
		// rather than giving null.
		return task.getString("status");
	}

	@Override
	protected String getPostContent() {
		return mInfo;
	}

}
