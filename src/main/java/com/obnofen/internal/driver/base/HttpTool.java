package com.obnofen.internal.driver.base;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Plain HTTP requests of the map SDK.
 */
public class HttpTool {
	private static final String TAG = HttpTool.class.getName();

	/**
	 * Fetches url and returns the body, or null on any failure or a status other than 200.
	 * Characters a URL may not hold, such as the quotes of a JSON query, are escaped first.
	 */
	public static byte[] GetMapData(final String url, final boolean isPost) {
		HttpURLConnection conn = null;
		try {
			URL parsed = new URL(url);
			URI uri = new URI(parsed.getProtocol(), parsed.getUserInfo(), parsed.getHost(), parsed.getPort(),
					parsed.getPath(), parsed.getQuery(), null);
			if (url.startsWith("https")) {
				HttpsPost.initHttpsURLConnection();
			}
			conn = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setRequestMethod(isPost ? "POST" : "GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, "GetMapData " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
