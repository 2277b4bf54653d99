/*
 * WebView client that keeps every link inside the same view and replaces a failed load with a
 * bundled offline page, choosing the titled variant when hasErrorTitle says so.
 */
package com.autonavi.jalnovio.locversion.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BaseWebViewClient extends WebViewClient {
    private static String LOGTAG_WEBVIEWERROR = "WebError";
    private static String COMMEN_ERROR_PAGE = "file:///android_asset/erorr/offnet.html";
    private static String COMMEN_ERROR_PAGE_TLT = "file:///android_asset/erorr/offnet_tit.html";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loading tells WebView the navigation is handled here.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.loadUrl(getErrorPage(errorCode, description, failingUrl));
    }

    public String getErrorPage(int errorCode, String description, String failingUrl) {
        if (hasErrorTitle(errorCode, description, failingUrl)) {
            return COMMEN_ERROR_PAGE_TLT;
        } else {
            return COMMEN_ERROR_PAGE;
        }
    }

    public boolean hasErrorTitle(int errorCode, String description, String failingUrl) {
        // Always false here, so the untitled page is chosen unless a subclass overrides this.
        return false;
    }
}
