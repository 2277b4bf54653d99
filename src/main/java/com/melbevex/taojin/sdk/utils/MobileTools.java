/*
 * Gathers identifiers and properties of the device and the running app into one PhoneInfo
 * snapshot. readPhoneInfo queries the telephony, window, Wi-Fi and package services through the
 * stored Context and fills a new PhoneInfo on each call. Telephony and build strings that come
 * back null or empty are stored as empty strings. The MAC address and app version are set only
 * when their lookups succeed.
 */
package com.melbevex.taojin.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 获取Android设备信息
 */
public class MobileTools {

    private Context context;

    public MobileTools(Context context) {
        this.context = context;
    }

    /**
     * 获取手机信息
     */
    public PhoneInfo readPhoneInfo() {
        PhoneInfo phoneInfo_ = new PhoneInfo();
        //TelephonyMgr
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        //IMEI
        String imei_ = tm.getDeviceId();
        // isNullOrBlank tests only for null and zero length, so a whitespace-only value is kept as
        // it is, while a null or empty IMEI becomes "". The IMSI, the line number and each Build
        // field below get the same treatment.
        imei_ = StringUtils.isNullOrBlank(imei_) ? "" : imei_;
        phoneInfo_.setImei(imei_);
        //IMSI
        String imsi_ = tm.getSubscriberId();
        imsi_ = StringUtils.isNullOrBlank(imsi_) ? "" : imsi_;
        phoneInfo_.setImsi(imsi_);
        //Msisdn
        String msisdn_ = tm.getLine1Number();
        msisdn_ = StringUtils.isNullOrBlank(msisdn_) ? "" : msisdn_;
        phoneInfo_.setMsisdn(msisdn_);
        // 整个设备的信息
        //机型
		  String Model_ = android.os.Build.MODEL;
        Model_ = StringUtils.isNullOrBlank(Model_) ? "" : Model_;
        phoneInfo_.setModel(Model_);
        //品牌
		  String Brand_ = android.os.Build.BRAND;
        Brand_ = StringUtils.isNullOrBlank(Brand_) ? "" : Brand_;
        phoneInfo_.setBrand(Brand_);
        //SDK
        String SDK_ = android.os.Build.VERSION.SDK;
        SDK_ = StringUtils.isNullOrBlank(SDK_) ? "" : SDK_;
        phoneInfo_.setSdk(SDK_);
        //RELEASE
        String RELEASE_ = android.os.Build.VERSION.RELEASE;
        RELEASE_ = StringUtils.isNullOrBlank(RELEASE_) ? "" : RELEASE_;
        phoneInfo_.setRelease(RELEASE_);
        //INCREMENTAL
        String INCREMENTAL_ = android.os.Build.VERSION.INCREMENTAL;
        INCREMENTAL_ = StringUtils.isNullOrBlank(INCREMENTAL_) ? "" : INCREMENTAL_;
        phoneInfo_.setIncremental(INCREMENTAL_);

        // getMetrics fills the DisplayMetrics object in place, so the width and height read next
        // are the default display's size in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width_ = dm.widthPixels;
        int height_ = dm.heightPixels;
        phoneInfo_.setWidth(width_);
        phoneInfo_.setHeight(height_);


        //手机Wifi的mac地址
        WifiManager wifi_ = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info_ = wifi_.getConnectionInfo();
        // Without connection info the MAC is not set, so PhoneInfo keeps whatever value it holds
        // by default.
        if (info_ != null) {
            phoneInfo_.setMac(info_.getMacAddress());
        }
        //当前应用的版本信息
        PackageManager packageManager = context.getPackageManager();
        try {
            // Looks up this app's own package. If the lookup fails, the exception is swallowed and
            // the version stays unset, and the method still returns the partly filled object.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            phoneInfo_.setVersion(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return phoneInfo_;
    }
}
