package com.obnofen.api.util;

import android.util.Log;

/**
 * The location SDK's log.
 */
public class LogUtil {
    private static final String TAG = "CmccLocation";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
