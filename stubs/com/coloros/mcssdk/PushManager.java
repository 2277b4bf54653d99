// Stand-in for the OPPO ColorOS push manager (not served): reports push as unsupported, so nothing registers.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    /** whether this device supports OPPO push */
    public static boolean a(Context context) {
        return false;
    }

    /** the single instance */
    public static PushManager c() {
        return INSTANCE;
    }

    /** register(context, appKey, appSecret, callback): unsupported, so the callback is not called */
    public void a(Context context, String appKey, String appSecret, PushCallback callback) {
    }

    /** pause push */
    public void e() {
    }

    /** resume push */
    public void f() {
    }
}
