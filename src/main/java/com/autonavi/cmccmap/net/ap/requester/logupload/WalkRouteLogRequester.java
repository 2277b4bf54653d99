/*
 * Sends a prepared log string to log_upload under function walk_route_calc, and returns the
 * reply's status string.
 */
package com.autonavi.cmccmap.net.ap.requester.logupload;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.BaseJsonResultApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkRouteLogRequester extends
        BaseJsonResultApRequester<String, String> {
	/**
	 * Becomes the whole request body, since serialize returns it no matter what post content it is
	 * given.
	 */
	String mData = null;

	public WalkRouteLogRequester(Context context, String data) {
		super(context);
		this.mData = data;
	}

	@NonNull
	@Override
	public Class<String> getResultType() {
		return String.class;
	}

	@Override
	protected String deserialize(JSONObject data, String postContent)
			throws IOException, JSONException {
		// The status key must be present; getString throws JSONException instead of returning null
		// when it is absent.
		return data.getString("status");
	}

	@Override
	protected String serialize(String postContent) throws IOException {
		return mData;
	}

	@Override
	protected String getType() {
		return "log_upload";
	}

	@Override
	protected String getFunction() {
		return "walk_route_calc";
	}
}
