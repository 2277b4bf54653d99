package com.autonavi.cmccmap.login;

import android.os.Handler;
import android.os.Looper;

import com.cmcc.sso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 在主线程回调的认证SDK监听
 */
public abstract class UITokenListener implements TokenListener {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onGetTokenComplete(final JSONObject response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onComplete(response);
            }
        });
    }

    public abstract void onComplete(JSONObject response);
}
