/*
 * Logs on by posting the spid with counter headers, then reads the session end time from an ok
 * reply into the RequestInfo and returns it.
 */
package com.autonavi.cmccmap.net.msp;

import android.content.Context;

import com.autonavi.jalnovio.config.LogonUrlConfig;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.cmccmap.userinfo.UserInfo;

import java.io.IOException;
import java.io.InputStream;

public class LogonRequester extends
		HttpTaskMsp<UserInfo, RequestInfo> {
	public LogonRequester(Context context, UserInfo userInfo, RequestInfo requestInfo) {
		// userInfo is passed both as the user and as the value to serialize.
		super(context, LogonUrlConfig.getInstance().getConfig(), userInfo, requestInfo, userInfo);
	}

	@Override
	public byte[] serialize(UserInfo userInfo) throws IOException {
		String postString = "spid=" + userInfo.getSpId();
		return serializeString(postString);
	}

	/**
	 * Only the endtime pair is read; the returned object is the RequestInfo the task was built
	 * with, or the manager's, not a new one.
	 */
	@Override
	public RequestInfo deserialize(InputStream is)
			throws IOException {
		String str = deserializeString(is);
		String[] args = str.split("&");
		for (String item : args) {
			String[] itemKeyVal = item.split("=");
			if (itemKeyVal.length == 2) {
				String key = itemKeyVal[0];
				String value = itemKeyVal[1];

				if (key.equals("endtime")) {
					mRequestInfo.setXSessionEndtime(value);
				}
			}
		}

		return mRequestInfo;
	}

	@Override
	public boolean isNeedCounter() {
		return true;
	}
}
