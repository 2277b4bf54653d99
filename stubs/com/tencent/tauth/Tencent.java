// Stand-in for the QQ open SDK entry (not served): there is no QQ client here, so every share is reported to its listener as failed and nothing is shared.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    /** error code of a share that could not reach a QQ client */
    public static final int ERROR_NO_CLIENT = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    private void noClient(IUiListener listener) {
        listener.onError(new UiError(ERROR_NO_CLIENT, "QQ client not available, app " + appId));
    }

    /** share to QQ */
    public void a(Activity activity, Bundle params, IUiListener listener) {
        noClient(listener);
    }

    /** share to QZone */
    public void b(Activity activity, Bundle params, IUiListener listener) {
        noClient(listener);
    }

    /** publish to QZone */
    public void c(Activity activity, Bundle params, IUiListener listener) {
        noClient(listener);
    }

    /** no QQ activity ever returns a result here, so nothing is handled */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
