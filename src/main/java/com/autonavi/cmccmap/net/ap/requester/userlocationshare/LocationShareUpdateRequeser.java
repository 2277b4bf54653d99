/*
 * Updates one location share, named by the id given to the constructor, through
 * "update_user_share" of the "user_share" type and returns the whole reply as a JSONObject.
 * serialize sends {"usershare":{"shareid":id}}, and getPostBuffer gzips that text and then
 * encrypts it with AESUtil when needPostEncryption() is true.
 */
package com.autonavi.cmccmap.net.ap.requester.userlocationshare;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.net.ap.BaseJsonResultApRequester;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationShareUpdateRequeser extends BaseJsonResultApRequester<Void,JSONObject>
{
	String mShareid;
	public LocationShareUpdateRequeser(Context context,String shareid) 
	{
		super(context);
		this.mShareid = shareid;
	}
	@Override
	protected JSONObject deserializeResult(String arg0) throws IOException,
			JSONException {
		// Throws JSONException when the reply text is not a JSON object.
		return new JSONObject(arg0);
	}
	@Override
	@SneakyThrows
	protected byte[] getPostBuffer(String postStr) {
		// Stays null for a blank post string.
		byte[] buffer = null;

		// A null or blank string leaves buffer null, and that null is what is returned.
		if (!StringUtils.isBlankWithSpaces(postStr, false)) {
			try {
				byte[] input = postStr.getBytes("UTF-8");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				GZIPOutputStream gzip = null;
				try {
					gzip = new GZIPOutputStream(out);
					gzip.write(input);
					// flush alone does not end the GZIP stream; the close in the finally block
					// writes the trailer before out is read.
					gzip.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (gzip != null) {
						gzip.close();
					}
				}
				// gzip stays null only when its constructor threw, and then no body is produced.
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
	@Override
	protected String serialize(Void arg0) throws IOException {
		 JSONObject json = new JSONObject();
		 JSONObject userShareJson = new JSONObject();
		 try {
			
			// With org.json, putting a null value removes the key, so a null id yields
			// {"usershare":{}}.
			userShareJson.put("shareid", this.mShareid);
			json.put("usershare", userShareJson);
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
		return "update_user_share";
	}
	@NonNull
	@Override
	public Class getResultType() {
		return JSONObject.class;
	}
}
