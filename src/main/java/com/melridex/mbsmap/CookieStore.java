package com.melridex.mbsmap;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.autonavi.minimap.MapStatic;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Shared state of the MBS client: the application context, the server base URLs, the network
 * state and the cookies the server sets. The base URL the server announces (attribute baseurl) is
 * kept in memory and, once saved, in the "singleton_values" preferences; until then the default
 * address below is used.
 */
public final class CookieStore {
	/** Default MBS server; the server may announce another base URL. */
	public static String defaultBaseUrl = "http://127.0.0.1:18080/mbs/";

	private Context context = null;
	private String baseUrl = null;
	private final ArrayList cookies = new ArrayList();

	public final void init(Context ctx) {
		context = ctx.getApplicationContext();
		if (baseUrl == null) {
			baseUrl = context.getSharedPreferences("singleton_values", 0).getString("base_url", null);
		}
	}

	/**
	 * Falls back to the application when init has not run (the main map's indoor layer).
	 */
	public final Context getContext() {
		return context != null ? context : MapStatic.app;
	}

	public final String getBaseUrl() {
		return baseUrl;
	}

	public final String getBackupBaseUrl() {
		return defaultBaseUrl;
	}

	public final void setBaseUrl(String url) {
		baseUrl = url;
	}

	public final void saveBaseUrl(String url) {
		baseUrl = url;
		Context ctx = getContext();
		if (ctx != null) {
			SharedPreferences sp = ctx.getSharedPreferences("singleton_values", 0);
			sp.edit().putString("base_url", url).commit();
		}
	}

	private String server() {
		return baseUrl != null && baseUrl.length() > 0 ? baseUrl : defaultBaseUrl;
	}

	public final String getMallLogoBaseUrl() {
		return server() + "logo/mall";
	}

	public final String getBrandLogoBaseUrl() {
		return server() + "logo/brand";
	}

	/**
	 * Logos are downloaded only on Wi-Fi.
	 */
	public final boolean isLogoEnabled() {
		return isWirelessEnabled();
	}

	private NetworkInfo activeNetwork() {
		Context ctx = getContext();
		if (ctx == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public final boolean isNetworkConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public final boolean isGprsEnabled() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public final boolean isWirelessEnabled() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public final void saveStream(InputStream in, String filePath) {
		MapUtils2.saveStream(filePath, in);
	}

	/**
	 * A cookie with the same name replaces the stored one; an expired one is dropped.
	 */
	public final synchronized void add(Cookie cookie) {
		if (cookie.name == null) {
			return;
		}
		Iterator it = cookies.iterator();
		while (it.hasNext()) {
			if (cookie.name.equals(((Cookie) it.next()).name)) {
				it.remove();
			}
		}
		if (!cookie.isExpired()) {
			cookies.add(cookie);
		}
	}

	/**
	 * "a=1; b=2" from the cookies that are still valid, or null when there are none.
	 */
	public final synchronized String getCookieHeader() {
		StringBuilder header = new StringBuilder();
		Iterator it = cookies.iterator();
		while (it.hasNext()) {
			Cookie cookie = (Cookie) it.next();
			if (cookie.isExpired()) {
				it.remove();
				continue;
			}
			if (header.length() > 0) {
				header.append("; ");
			}
			header.append(cookie.name).append('=').append(cookie.value);
		}
		return header.length() > 0 ? header.toString() : null;
	}
}
