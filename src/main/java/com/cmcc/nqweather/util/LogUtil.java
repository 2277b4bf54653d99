/*
 * Forwards to android.util.Log at each level and uses the default tag "cmweather" whenever the
 * given tag is null or empty; the message is passed through unchanged.
 */
package com.cmcc.nqweather.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    private static String TAG = "cmweather";

    public static void i(String tag, String msg) {
        Log.i(TextUtils.isEmpty(tag) ? TAG : tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TextUtils.isEmpty(tag) ? TAG : tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TextUtils.isEmpty(tag) ? TAG : tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(TextUtils.isEmpty(tag) ? TAG : tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(TextUtils.isEmpty(tag) ? TAG : tag, msg);
    }

}
