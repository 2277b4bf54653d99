// Stand-in for the Xiaomi MiPush client (not served): no MiPush service here, so nothing registers and no regId is ever reported.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    private static final String TAG = "MiPushClient";

    /** register(context, appId, appKey) */
    public static void a(Context context, String appId, String appKey) {
        Log.w(TAG, "MiPush service unavailable, not registered: " + appId);
    }

    /** pause push */
    public static void a(Context context, String category) {
        Log.w(TAG, "MiPush service unavailable, pause ignored");
    }

    /** resume push */
    public static void b(Context context, String category) {
        Log.w(TAG, "MiPush service unavailable, resume ignored");
    }
}
