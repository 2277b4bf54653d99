/*
 * Fetches a graphic verification code from the address in GraphicVerifyCodeUrlConfig. It sends an
 * empty body, parses the JSON reply, decodes the Base64 imagestream field into raw bytes, and
 * returns them together with the avaitime string in a GraphicCodeResult. Counting is off.
 */
package com.autonavi.jalnovio.net.msp;

import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import android.content.Context;
import android.util.Base64;

import com.autonavi.jalnovio.config.GraphicVerifyCodeUrlConfig;
import com.autonavi.cmccmap.net.msp.util.dataentry.GraphicCodeResult;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取图形验证码
 */
public class GetGraphicVerifyCodeRequester extends HttpTaskMsp<Void, GraphicCodeResult> {

	/**
	 * 构造方法
	 */
	public GetGraphicVerifyCodeRequester(Context context) {
		// No user, request info or input model is passed to the base class, so the request carries
		// no user data of its own.
		super(context, GraphicVerifyCodeUrlConfig.getInstance().getConfig(), null, null, null);
	}

	@Override
	protected byte[] serialize(Void v) throws IOException {
		return new byte[0];
	}

	@Override
	protected GraphicCodeResult deserialize(InputStream inputStream)
			throws IOException {
		String jsonString = deserializeString(inputStream);
		byte[] bytes = null;

		// Defaults used when a field is absent: avaitime stays "", and bytes stays null when there
		// is no imagestream.
		String imageStream = "";
		String avatime = "";

		// JSON errors are reported as an IOException, so a malformed body yields no result.
		try {

			JSONObject imageJson = new JSONObject(jsonString);

			if (imageJson.has("imagestream")) {

				imageStream = imageJson.getString("imagestream");
				// NO_WRAP expects the Base64 text without line breaks; the decoded bytes are
				// returned as they are, with no bitmap built here.
				bytes = Base64.decode(imageStream, Base64.NO_WRAP);
			}
			if (imageJson.has("avaitime")) {
				avatime =  imageJson.getString("avaitime");
			}

		} catch (JSONException e) {
			throw new IOException(e.getMessage());
		}
		// The result can carry null bytes, so consumers must check for a missing image.
		return new GraphicCodeResult(bytes,avatime);
	}

	@Override
	protected boolean isNeedCounter() {
		return false;
	}
}
