/*
 * Posts the phone number and the picture code to the graphic verify-code URL, with no user or
 * request info, and discards the response body.
 */
package com.autonavi.cmccmap.net.msp;

import android.content.Context;

import com.autonavi.jalnovio.config.VerifyCodeUrlWithGraphicConfig;

import java.io.IOException;
import java.io.InputStream;

public class VerifyCodeRequest extends HttpTaskMsp<Void, Void> {
	private String mPhoneNumber;
	private String mPicCode;

	public VerifyCodeRequest(Context context, String phoneNumber, String picCode) {
		super(context, VerifyCodeUrlWithGraphicConfig.getInstance()
				.getConfig(), null, null, null);
		mPhoneNumber = phoneNumber;
		mPicCode = picCode;
	}

	@Override
	protected byte[] serialize(Void t) throws IOException {
		// Example: phone 138 and code ab4 give the body "msisdn=138&code=ab4"; values go in as
		// given.
		return serializeString("msisdn=" + mPhoneNumber + "&code=" + mPicCode);
	}

	@Override
	protected Void deserialize(InputStream inputStream) throws IOException {
		// The stream is not read, so the result is always null.
		return null;
	}

	@Override
	protected boolean isNeedCounter() {
		return false;
	}

}
