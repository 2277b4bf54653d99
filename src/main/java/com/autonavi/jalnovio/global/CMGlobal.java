package com.autonavi.jalnovio.global;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用程序全局数据
 */
public final class CMGlobal {
    private static final String HOME_DIR_NAME = "jalnovio";
    private static final String DOWNLOAD_PATH_NAME = "download";

    /**
     * 应用程序存放用户数据路径，通常会放在存储卡上，如果存储卡不存在，放在data/data/package/files下
     */
    public static String homeFilePath(Context context) {
        // Mounted external storage wins, giving its root plus "/jalnovio". Otherwise the app's
        // private files directory is used, so the path changes when the card comes or goes.
        return isExternalStorageAvailable() ? Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + HOME_DIR_NAME
                : context.getFilesDir().getAbsolutePath();
    }

    /**
     * 应用程序存放用户数据路径
     */
    public static File homeFile(Context context) {
        File ret = new File(homeFilePath(context));
        // The mkdirs result is ignored; callers get the File even if creation failed.
        if (!ret.exists()) {
            ret.mkdirs();
        }
        return ret;
    }

    /**
     * 外部存储卡是否可用
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String downloadFilePath(Context context) {
        // Always a child of homeFilePath, for example home + "/download".
        return homeFilePath(context) + File.separator + DOWNLOAD_PATH_NAME;
    }

    public static File downloadFile(Context context) {
        File ret = new File(downloadFilePath(context));
        if(!ret.exists()) {
            ret.mkdirs();
        }
        return ret;
    }
}
