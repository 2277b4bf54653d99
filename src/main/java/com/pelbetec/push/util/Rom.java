package com.pelbetec.push.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 按厂商判断手机系统，决定使用哪家 Push
 */
public class Rom {

    public static boolean isHuawei() {
        return "huawei".equals(getRomType());
    }

    public static boolean isXiaomi() {
        return "xiaomi".equals(getRomType());
    }

    public static boolean isOppo() {
        return "oppo".equals(getRomType());
    }

    public static boolean isVivo() {
        return "vivo".equals(getRomType());
    }

    public static boolean isFlyme() {
        return "flyme".equals(getRomType());
    }

    /**
     * huawei、xiaomi、oppo、vivo、flyme，其余为 other
     */
    public static String getRomType() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (maker.contains("huawei") || maker.contains("honor")) {
            return "huawei";
        } else if (maker.contains("xiaomi")) {
            return "xiaomi";
        } else if (maker.contains("oppo")) {
            return "oppo";
        } else if (maker.contains("vivo")) {
            return "vivo";
        } else if (maker.contains("meizu") || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme"))) {
            return "flyme";
        }
        return "other";
    }

    /**
     * 设备标识，取不到 IMEI 时用 ANDROID_ID
     */
    public static String getImei(Context context) {
        String imei = null;
        try {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception ignore) {
        }
        if (imei == null || imei.length() == 0) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }
}
