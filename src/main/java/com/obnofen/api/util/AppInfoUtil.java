package com.obnofen.api.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The location SDK's keys, from the manifest's meta-data "com.obnofen.location.apikey" and
 * "com.obnofen.location.secretkey". A missing key throws.
 */
public class AppInfoUtil {

    public static String readApiKey(Context context) throws Exception {
        return readMetaData(context, "com.obnofen.location.apikey");
    }

    public static String readSecretKey(Context context) throws Exception {
        return readMetaData(context, "com.obnofen.location.secretkey");
    }

    private static String readMetaData(Context context, String name) throws Exception {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        String value = info.metaData == null ? null : info.metaData.getString(name);
        if (value == null || value.length() == 0) {
            throw new Exception("no " + name + " in the manifest");
        }
        return value;
    }
}
