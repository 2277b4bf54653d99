// Stand-in for the Meizu Flyme push manager (not served): no Flyme push service here, so nothing registers and no push id is ever reported.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
        Log.w("MzPushManager", "Flyme push service unavailable, not registered: " + appId);
    }

    public static void switchPush(Context context, String appId, String appKey, String pushId, boolean on) {
        Log.w("MzPushManager", "Flyme push service unavailable, switch ignored: " + on);
    }
}
