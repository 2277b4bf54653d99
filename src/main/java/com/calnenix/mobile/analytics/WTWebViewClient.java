package com.calnenix.mobile.analytics;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reports each finished page load, so a page view of an optimize test can be tracked.
 */
class WTWebViewClient extends WebViewClient {
    interface OnPageLoadedCallback {
        void onPageLoaded(WebView view, String url, WTWebViewClient wtWebViewClient);
    }

    private final OnPageLoadedCallback callback;

    WTWebViewClient(OnPageLoadedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (callback != null) {
            callback.onPageLoaded(view, url, this);
        }
    }
}
