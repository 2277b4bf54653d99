/*
 * Sends the same log upload as its parent, but to an address rewritten from the parent's URL.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

public class LogUpdateMapDownRequester extends LogUpdateRequester {
	public LogUpdateMapDownRequester(Context context, byte[] request) {
		super(context, request);
	}

	@Override
	protected String getUrl() {
		// 协议ID 400
		String urlString = super.getUrl();
		// The whole URL is lowercased first, then every "nav7" becomes "nav6" and every "/do4"
		// becomes "/mapdown/citys". replaceAll treats both as regular expressions, and neither
		// contains special characters.
		urlString = urlString.toLowerCase().replaceAll("nav7", "nav6").replaceAll("/do4", "/mapdown/citys");
		return urlString;
	}

}
