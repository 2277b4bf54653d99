/*
 * A base for requests to the location-version service. It appends a timestamp "sn" and the login
 * bind "key" to the URL, and both of its overrides return true for every subclass.
 */
package com.autonavi.jalnovio.locversion.http;

import com.autonavi.cmccmap.locversion.http.HttpTaskLocVersion;
import android.content.Context;

import com.autonavi.jalnovio.login.LoginManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class HttpTaskApLocVersion<TOutPut, TInput> extends
		HttpTaskLocVersion<TOutPut, TInput> {

	public HttpTaskApLocVersion(Context context, final String url,
			TOutPut output) {
		// sn and key are computed once, in the constructor, so every retry of the same task sends
		// the same timestamp and key.
		super(context, url + "&sn=" + getSn() + "&key=" + getKey(), output);
	}

	protected static String getSn() {
		final String DATA_FORMAT = "yyyyMMddHHmmssSSS";
		// The pattern gives a 17-digit local time down to the millisecond, so it changes between
		// requests made more than a millisecond apart.
		SimpleDateFormat dataformat = new SimpleDateFormat(DATA_FORMAT, Locale.getDefault());
		String sn = dataformat.format(new Date(System.currentTimeMillis()));
		return sn;
	}

	protected static String getKey() {
		String key = LoginManager.instance().getRequestInfo().getBindKey();
		// A missing bind key becomes an empty string, so the URL ends in "&key=" instead of
		// "&key=null".
		key = key == null ? "" : key;
		return key;
	}

	@Override
	protected boolean isContentAddToParam() {
		return true;
	}

	@Override
	protected boolean isUrlParamEncode() {
		return true;
	}
}
