package com.obnofen.api.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obnofen.api.bean.DeviceInfo;

/**
 * Reads the device's system, IMEI and IMSI; an id the app may not read stays "".
 */
public class DeviceInfoUtil {

    @SuppressWarnings("MissingPermission")
    public static DeviceInfo getDeviceInfo(Context context) {
        String imei = "";
        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
            LogUtil.info("device ids: " + e);
        }
        return new DeviceInfo("Android " + Build.VERSION.RELEASE, imei == null ? "" : imei, imsi == null ? "" : imsi);
    }
}
