package com.cmcc.sso.sdk.util;

import android.content.Context;

import java.io.File;

/**
 * 安装解压出来的文件：只有本应用可读写执行
 */
public class FileInstaller {
    public static boolean install(Context context, File file) {
        if (!file.exists()) {
            LogUtil.error(file + " not exists");
            return false;
        }
        return file.setReadable(true, true) && file.setExecutable(true, true);
    }
}
