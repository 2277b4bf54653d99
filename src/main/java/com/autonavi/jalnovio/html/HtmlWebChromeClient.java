/*
 * Below API 17, every script dialog and progress event falls through to InjectedChromeClient. From
 * 17 up, the dialogs are answered here and progress events are dropped. When the app cache limit
 * is hit, the limit is raised before the superclass handles the quota.
 */
package com.autonavi.jalnovio.html;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebStorage;
import android.webkit.WebView;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.locversion.view.viewinterface.HostJsScope;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Chrome client that injects HostJsScope under the name "jalnovio". From API 17 up it shows script
 * dialogs in the app's own dialog.
 */
public class HtmlWebChromeClient extends InjectedChromeClient {
    private static final String LOG_TAG = HtmlWebChromeClient.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Kept only to raise the app cache limit. When it is null, the limit is left unchanged.
     */
    private WebView mWebView;

    public HtmlWebChromeClient(WebView webView) {
        super("jalnovio", HostJsScope.class);
        this.mWebView = webView;
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (Build.VERSION.SDK_INT < 17) {
            return super.onJsAlert(view, url, message, result);
        }
        logger.debug("onJsAlert:" + url + "," + message + "," + result.toString());
        showCustomDialog(view.getContext(), message);
        // Confirmed at once, so the script resumes without waiting for the dialog to close.
        // Returning true keeps WebView from showing its own dialog.
        result.confirm();
        return true;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (Build.VERSION.SDK_INT < 17) {
            return super.onJsConfirm(view, url, message, result);
        }
        logger.debug("onJsConfirm:" + url + "," + message + "," + result.toString());
        showCustomDialog(view.getContext(), message);
        // Confirming here means the page's confirm() gets true whatever the user does with the
        // one-button dialog.
        result.confirm();
        return true;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (Build.VERSION.SDK_INT < 17) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        logger.debug("onJsPrompt:" + url + "," + message + "," + result.toString());
        showCustomDialog(view.getContext(), message);
        // Confirmed with no value, and defaultValue is never shown to the user.
        result.confirm();
        return true;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        if (Build.VERSION.SDK_INT < 17) {
            super.onProgressChanged(view, newProgress);
        }
    }

    public void onReachedMaxAppCacheSize(long breachedSize, long requiredStorage, WebStorage.QuotaUpdater quotaUpdater) {
        logger.debug("onReachedMaxAppCacheSize:" + breachedSize + "," + requiredStorage);
        if (this.mWebView != null) {
            // The new limit is twice the breached size plus the required storage, e.g. 4 MB
            // breached and 1 MB required gives 9 MB.
            this.mWebView.getSettings().setAppCacheMaxSize((breachedSize * 2) + requiredStorage);
        }
        super.onReachedMaxAppCacheSize(breachedSize, requiredStorage, quotaUpdater);
    }

    private void showCustomDialog(Context context, String text) {
        // One-button dialog with no click listener. Because it is cancelable, the back key also
        // closes it.
        Dialog dialog = CmccDialogBuilder.buildSimpleDialogWithOneButton(context, R.string.prompt, text, R.string.I_know, null);
        dialog.setCancelable(true);
        dialog.show();
    }
}
