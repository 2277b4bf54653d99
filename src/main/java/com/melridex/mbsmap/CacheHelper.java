package com.melridex.mbsmap;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers when each cached page was written (seconds since the epoch) and the server time the
 * reply carried, in the "mbs_cache" preferences, keyed by the page's file path.
 */
public final class CacheHelper {
	private static CacheHelper instance = null;

	public static synchronized CacheHelper getInstance() {
		if (instance == null) {
			instance = new CacheHelper();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		Context context = AppSupport.cookieStore.getContext();
		return context == null ? null : context.getSharedPreferences("mbs_cache", 0);
	}

	final void saveTimestamp(String key, int timestamp) {
		saveTimestampRange(key, timestamp, 0);
	}

	final void saveTimestampRange(String key, int localTime, int serverTime) {
		SharedPreferences sp = prefs();
		if (sp != null) {
			sp.edit().putString(key, localTime + "," + serverTime).commit();
		}
	}

	final int getTimestamp(String key) {
		return getTimestamp(key, null);
	}

	/**
	 * Returns the local write time, 0 when unknown, and appends a stored non-zero server time to
	 * serverTime.
	 */
	final int getTimestamp(String key, StringBuffer serverTime) {
		SharedPreferences sp = prefs();
		String value = sp == null ? null : sp.getString(key, null);
		if (value == null) {
			return 0;
		}
		String[] parts = value.split(",");
		if (serverTime != null && parts.length > 1 && !parts[1].equals("0")) {
			serverTime.append(parts[1]);
		}
		return Integer.parseInt(parts[0]);
	}
}
