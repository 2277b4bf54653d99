// Stand-in for the Weibo SDK share handler (served only as 11.x, a different API): there is no Weibo client here, so every share is reported as failed and nothing is shared.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** register the app with the Weibo client */
    public void a() {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (activity instanceof WbShareCallback) {
            ((WbShareCallback) activity).c();
        }
    }

    /** no Weibo client returns a result here: any result intent counts as a failure */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        callback.c();
    }
}
