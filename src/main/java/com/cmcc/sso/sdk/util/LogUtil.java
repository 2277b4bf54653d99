/*
 * Wraps android.util.Log behind one shared threshold. Each level method writes only when logLevel
 * is below that level's Log priority. Logging therefore starts off until enableLog() sets the
 * threshold to 0 or setLogLevel() picks a value in between. Overloads without a tag use
 * DEFAULT_TAG.
 */
package com.cmcc.sso.sdk.util;

import android.util.Log;

public class LogUtil {
    /**
     * Log.VERBOSE is 2, so this is 10, which is above ERROR (6), and no method logs.
     */
    private static int LOG_LEVEL_DISABLE = Log.VERBOSE + 8;
    private static int LOG_LEVEL_ENABLE = 0;

    private static int logLevel = LOG_LEVEL_DISABLE;

    private static final String DEFAULT_TAG = "CMCC_SSO_SDK";

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (logLevel < Log.DEBUG) Log.d(tag, msg);
    }

    public static void disableLog() {
    }

    public static void enableLog() {
        logLevel = LOG_LEVEL_ENABLE;
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (logLevel < Log.ERROR) Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable se) {
        if (logLevel < Log.ERROR) Log.e(tag, msg, se);
    }

    public static void error(String msg, Throwable se) {
        if (logLevel < Log.ERROR) Log.e(DEFAULT_TAG, msg, se);
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (logLevel < Log.INFO) Log.i(tag, msg);
    }

    /**
     * No range check is applied. For example, setLogLevel(Log.INFO), which is 4, skips debug (4 <
     * 3 is false) and info (4 < 4 is false), while warn and error still write.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void verbose(String msg) {
        verbose(DEFAULT_TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        if (logLevel < Log.VERBOSE) Log.v(tag, msg);
    }

    public static void warn(String msg) {
        warn(DEFAULT_TAG, msg);
    }

    public static void warn(String tag, String msg) {
        if (logLevel < Log.WARN) Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable se) {
        if (logLevel < Log.WARN) Log.w(tag, msg, se);
    }

    public static void warn(String msg, Throwable se) {
        if (logLevel < Log.WARN) Log.w(DEFAULT_TAG, msg, se);
    }
}
