package com.obnofen.internal.driver.base;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HTTPS set-up of the map SDK's connections.
 */
public class HttpsPost {
	private static boolean sInited = false;

	/**
	 * Gives HTTPS connections a TLS context on the platform's trusted certificates, once.
	 */
	public static synchronized void initHttpsURLConnection() throws Exception {
		if (!sInited) {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, null, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			sInited = true;
		}
	}
}
