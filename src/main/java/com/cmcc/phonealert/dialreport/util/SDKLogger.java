package com.cmcc.phonealert.dialreport.util;

import android.util.Log;

/**
 * SDK 日志，按标签输出
 */
public class SDKLogger {
    private final String tag;

    private SDKLogger(String tag) {
        this.tag = tag;
    }

    public static SDKLogger create(String tag) {
        return new SDKLogger(tag);
    }

    public void info(String msg) {
        Log.i("DialReport-" + tag, msg);
    }
}
