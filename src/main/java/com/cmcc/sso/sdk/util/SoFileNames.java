package com.cmcc.sso.sdk.util;

import android.content.Context;
import android.os.Build;

/**
 * asset 中 so 文件的名字：按 CPU 架构和 SDK 版本区分
 */
public class SoFileNames {
    public static String getSoFileName(Context context, String version) {
        return "libsso_" + Build.SUPPORTED_ABIS[0] + "_" + version + ".so";
    }
}
