/*
 * Logs in with a phone number, password and picture code. Both credentials are AES-encrypted into
 * a form body, and an ok reply yields a session end time and an encrypted token that is decrypted
 * into the shared UserInfo. It uses the manager-held UserInfo and RequestInfo and sends spid and
 * serial-number headers rather than a counter.
 */
package com.autonavi.cmccmap.net.msp;

import android.content.Context;

import com.autonavi.jalnovio.config.GetTokenShareConfig;
import com.autonavi.jalnovio.config.InternetLoginUrlConfig;
import com.autonavi.jalnovio.config.MspCipherKeyConfig;
import com.autonavi.cmccmap.encrypt.AESUtil;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InternetPassportLoginRequester extends
		HttpTaskMsp<Void, Void> {
	private static final String LOG_TAG = "Login-InternetPassport";
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	String mPhoneNumber;
	String mPassword;
	String mPicCode;

	public InternetPassportLoginRequester(Context context,
			String mPhoneNumber, String mPassword, String mPicCode) {
		super(context, InternetLoginUrlConfig.getInstance().getConfig(), 
				null,
				null,
				null);

		this.mPhoneNumber = mPhoneNumber;
		this.mPassword = mPassword;
		this.mPicCode = mPicCode;
	}

	@Override
	public byte[] serialize(Void request) throws IOException {
		// The key is the software version followed by the configured cipher key; blank credentials
		// are encrypted as empty strings.
		String key = getSvn() + MspCipherKeyConfig.getInstance().getConfig();
		String enMsisdn = !StringUtils.isBlank(mPhoneNumber) ? mPhoneNumber
				: "";
		String enPassword = !StringUtils.isBlank(mPassword) ? mPassword : "";
		enMsisdn = AESUtil.encrypt(enMsisdn, key);
		// A raw + in the encrypted text would be read as a space in a form-urlencoded body, so it
		// is sent as %2B.
		enMsisdn = enMsisdn.replace("+", "%2B");
		enPassword = AESUtil.encrypt(enPassword, key);
		enPassword = enPassword.replace("+", "%2B");
		String postString = "msisdn=" + enMsisdn + "&password=" + enPassword
				+ "&code=" + mPicCode;
		return serializeString(postString);
	}

	/**
	 * Parses key=value pairs split on &, and ignores a pair that does not split into exactly two
	 * parts. Results are stored as side effects on mRequestInfo and mUserInfo, and null is
	 * returned.
	 */
	@Override
	public Void deserialize(InputStream is) throws IOException {
		String str = deserializeString(is);
		String[] args = str.split("&");
		for (String item : args) {
			String[] itemKeyVal = item.split("=");
			if (itemKeyVal.length == 2) {
				String key = itemKeyVal[0];
				String value = itemKeyVal[1];

				if (key.equals("endtime")) {
					mRequestInfo.setXSessionEndtime(value);
				} else if (key.equals("token")) {
					String secretToken = value;
					logger.debug("secretToken received");

					// The token key is the software version followed by the shared-token config
					// value.
					String secretKey = mUserInfo.getSoftVersion()
							+ GetTokenShareConfig.getInstance().getConfig();
					String token = AESUtil.decrypt(secretToken, secretKey);
					mUserInfo.setToken(token);
					logger.debug("token decrypted");
				}
			}
		}
		return null;
	}

	@Override
	public boolean isNeedCounter() {
		return false;
	}
}
