package com.jalnovio.navi.log;

import android.util.Log;

/**
 * 导航引擎日志：调试信息、错误信息和 GPS 轨迹都写到 Android 日志里。
 */
public final class AppLogger {
    private static final String TAG = "VNavi";
    private static AppLogger instance;

    public static synchronized AppLogger getInstance() {
        if (instance == null) {
            instance = new AppLogger();
        }
        return instance;
    }

    public void d(String msg) {
        Log.d(TAG, msg);
    }

    public void e(String msg) {
        Log.e(TAG, msg);
    }

    public void log(String msg) {
        Log.i(TAG, msg);
    }

    /** 原始 GPS 点 */
    public void logRawGps(String msg) {
        Log.d(TAG + ".gps", msg);
    }

    /** 纠偏后的 GPS 点 */
    public void logConvertedGps(String msg) {
        Log.d(TAG + ".gps2", msg);
    }
}
