/*
 * Shares one POI with a phone number by posting to "add_user_share" of the "user_share" type and
 * returns the reply's "status" string. serialize builds {"usershare":[{...}]}, where the single
 * array element holds the receiver phone and the POI's id, name, address, x and y. getPostBuffer
 * gzips that text and, when needPostEncryption() is true, encrypts the gzip bytes with AESUtil
 * under a fixed key string.
 */
package com.autonavi.cmccmap.net.ap.requester.userlocationshare;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.net.ap.BaseJsonResultApRequester;
import com.autonavi.minimap.data.POI;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ap 云化共享;
 */
public class LocationShareRequester extends BaseJsonResultApRequester<Void, String> {
	private POI mPoi;
	private String mPhoneNumber;
	public LocationShareRequester(Context context,POI poi,String number) {
		super(context);
		// The POI is read only inside serialize, so it must be non-null by then or the getter
		// calls throw.
		mPoi = poi;
		mPhoneNumber = number;
	}

	@Override
	protected Void getPostContent() {
		return super.getPostContent();
	}

	@Override
	@SneakyThrows
	protected byte[] getPostBuffer(String postStr) {
		// Stays null for a blank post string.
		byte[] buffer = null;

		// A null or blank string produces no body, and the method returns null.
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
						// close, not flush, completes the GZIP data, so the bytes are taken from
						// out only after the finally block runs.
						gzip.close();
					}
				}
				// A null gzip here means its constructor failed, which leaves buffer null.
				if (gzip != null) {
					byte[] gzipbuff = out.toByteArray();
					if (gzipbuff != null) {
						// Without encryption, the raw gzip bytes are sent as they are.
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
	@Override
	protected String getType() {
		return "user_share";
	}

	@Override
	protected String getFunction() {
		return "add_user_share";
	}
	@NonNull
	@Override
	public Class getResultType() {
		return String.class;
	}
	@Override
	protected String serialize(Void arg0) throws IOException {
		 JSONObject json = new JSONObject();
		 JSONArray usersharearray = new JSONArray();
		 JSONObject jsonobj = new JSONObject();
		 try {
			jsonobj.put("receiverphone", mPhoneNumber);
			jsonobj.put("oid", mPoi.getmId());
			jsonobj.put("oname", mPoi.getmName());			
			jsonobj.put("address", mPoi.getmAddr());
			// x is written as "longitude" and y as "latitude".
			jsonobj.put("longitude", mPoi.getX());
			jsonobj.put("latitude", mPoi.getY());
			// The object is wrapped in a one-element array, while the delete and update requests
			// send a bare object.
			usersharearray.put(jsonobj);
			json.put("usershare", usersharearray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 
		 return json.toString();
	}
	@Override
	protected String deserializeResult(String arg0) throws IOException,
			JSONException {
		JSONObject  buddylist = new JSONObject(arg0);
		// getString throws JSONException when the reply has no "status" key.
		return buddylist.getString("status");
	}
}
