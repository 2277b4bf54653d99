/*
 * Forwards a JavaScript call to the JavaScriptInterface kept as the WebView's tag and returns its
 * reply, or null when no tag is set.
 */
package com.autonavi.jalnovio.locversion.view.viewinterface;

import android.webkit.WebView;

public class HostJsScope {
	/**
	 * 把js调用转交给WebView的tag上保存的JavaScriptInterface
	 * @param webView
	 * @param json
	 */
	public static String ClientJalnoVio(WebView webView, String json) {
		JavaScriptInterface javaScriptInterface = (JavaScriptInterface) webView.getTag();
		return javaScriptInterface != null ? javaScriptInterface.ClientJalnoVio(json) : null;
	}
}
