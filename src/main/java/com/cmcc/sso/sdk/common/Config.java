package com.cmcc.sso.sdk.common;

import android.content.Context;

import java.io.File;

/**
 * SDK 版本号和动态加载文件的存放目录
 */
public class Config {
    private static final String VERSION_NUM = "1.0";

    public static String getVersionNum() {
        return VERSION_NUM;
    }

    public static String getContextDownloadDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "sso";
    }
}
