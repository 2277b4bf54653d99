/*
 * Deletes location shares by posting {"usershare":{"shareid":...}} to "del_user_share" of the
 * "user_share" type and returns the reply parsed as a JSONObject. The ids come from the
 * constructor, not from the data argument that serialize receives. getPostBuffer turns the JSON
 * text into the body that is sent: it gzips the text, then encrypts the result with AESUtil when
 * the base requester's needPostEncryption() is true.
 */
package com.autonavi.cmccmap.net.ap.requester.userlocationshare;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.net.ap.BaseJsonResultApRequester;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationShareDeleteRequester extends BaseJsonResultApRequester<String[], JSONObject> 
{
	String[] mShareId;
	public LocationShareDeleteRequester(Context context,String[] shareId) {
		super(context);
		mShareId = shareId;
	}
	@Override
	protected String[] getPostContent() {
		return super.getPostContent();
	}
	@Override
	@SneakyThrows
	protected byte[] getPostBuffer(String postStr) {
		// Stays null for a blank post string.
		byte[] buffer = null;

		// A null or blank post string skips compression, so the method returns null.
		if (!StringUtils.isBlankWithSpaces(postStr, false)) {
			try {
				byte[] input = postStr.getBytes("UTF-8");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				GZIPOutputStream gzip = null;
				try {
					gzip = new GZIPOutputStream(out);
					gzip.write(input);
					gzip.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (gzip != null) {
						// Closing finishes the deflater and writes the GZIP trailer, which flush
						// does not do, so out is read only after this point.
						gzip.close();
					}
				}
				// gzip is null only if the GZIPOutputStream constructor threw, and in that case
				// buffer stays null.
				if (gzip != null) {
					byte[] gzipbuff = out.toByteArray();
					if (gzipbuff != null) {
						if (needPostEncryption()) {
							buffer = AESUtil.encrypt(gzipbuff, "AES_KEY_PLACEHOLDER");
						} else {
							buffer = gzipbuff;
						}
					}
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		return buffer;
	}
	@NonNull
	@Override
	public Class getResultType() {
		return JSONObject.class;
	}
	@Override
	protected JSONObject deserializeResult(String resContent) throws IOException, JSONException {
		return new JSONObject(resContent);
	}
	@Override
	protected String serialize(String[] data) throws IOException {
		JSONObject json = new JSONObject();
		JSONObject userShare = new JSONObject();
		
		try {
			// The whole array is sent as a single string: {"7","9"} becomes "[7, 9]", and a null
			// array becomes "null".
			userShare.put("shareid", Arrays.toString(mShareId));
			json.put("usershare", userShare);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	@Override
	protected String getType() {
		return "user_share";
	}
	@Override
	protected String getFunction() {
		return "del_user_share";
	}
}
