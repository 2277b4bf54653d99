/*
 * Posts a caller-supplied byte array to user_upload with function navi_upload and returns the
 * status string from the reply. serialize yields an empty string, so the payload travels only
 * through getPostBuffer, which encrypts it when needPostEncryption is true.
 */
package com.autonavi.cmccmap.net.ap.requester.navitrack_log;

import android.content.Context;

import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.net.ap.BaseApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviRouteUploadRequester extends BaseApRequester<Void, String> {
	/**
	 * Only the array reference is stored, so changes the caller makes to the array before the post
	 * is built are what gets sent.
	 */
	private byte[] mbytes;

	public NaviRouteUploadRequester(Context context, byte[] bytes) {
		super(context);
		mbytes = bytes;
	}

	@Override
	protected byte[] getPostBuffer(String postContent) {
		// Null when there are no bytes; otherwise the AES-encrypted bytes, or the bytes as they are
		// when post encryption is off.
		return mbytes != null && needPostEncryption() ? AESUtil.encrypt(
				mbytes, "AES_KEY_PLACEHOLDER")
				: mbytes;
	}

	@Override
	protected String deserialize(JSONObject data, String postContent)
			throws IOException, JSONException {
		return data.getString("status");
	}

	@Override
	protected String getType() {
		return "user_upload";
	}

	@Override
	protected String getFunction() {
		return "navi_upload";
	}

	@Override
	protected String serialize(Void postContent) throws IOException {
		return "";
	}
}
