/*
 * Builds and keeps the process-wide UserInfo, filling its IMSI, IMEI, AID and soft version from
 * telephony or the value stored under the ANDROID_ID key. init must store a DbContext before the
 * first instance() call, because the private constructor reads the package, TokenDb and telephony
 * through it. getUserInfo re-derives the identifiers on every call and overwrites the stored ones
 * when they or the app version differ. Token calls write both TokenDb and the in-memory UserInfo.
 */
package com.autonavi.cmccmap.userinfo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.autonavi.baselib.db.DbContext;
import com.autonavi.baselib.os.MultiSimCardSupport;
import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.cmccmap.login.dataset.TokenDb;
import com.autonavi.cmccmap.login.dataset.TokenFrom;
import com.jalnovio.permissionchecker.PermissionChecker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * User Information manager class
 * which is singleton
 */
public class UserInfoManager {

    private static final String LOG_TAG = "UserInfoManager";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * Placeholders stored when an identifier comes back null or empty, so UserInfo never holds an
     * empty IMSI or IMEI from this class.
     */
    private static final String DEFAULT_IMSI = "null_imsi";
    private static final String DEFAULT_IMEI = "null_imei";

    TokenDb mTokenDb;
    private UserInfo mUserInfo;

    /**
     * volatile so the unsynchronized first check in instance() sees a fully constructed object.
     */
    private static volatile UserInfoManager instance;
    /**
     * Zero-length array used only as the monitor for creating the singleton.
     */
    private static final byte lock[] = {};
    /**
     * Static and set by init; initInner and isUserInfoChanged both read the context from it.
     */
    private static DbContext dbContext;
    private PackageInfo mPackageInfo;

    private TelephonyManagerEx mTelMgr;

    private UserInfoManager() {
        initInner();
    }

    public static UserInfoManager instance() {
        // Double-checked creation; if the constructor throws, instance stays null and a later call
        // tries again.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    public static void init(DbContext dbContext) {
        // Does not rebuild an existing instance; a later call only changes the context
        // isUserInfoChanged uses.
        UserInfoManager.dbContext = dbContext;
    }

    private void initInner() {
        if (dbContext == null) {
            // Fails fast when init has not run, before any field is filled.
            throw new NullPointerException("dbContext can not be null, please call init method first");
        }
        PackageManager pm = dbContext.getContext().getPackageManager();
        String pkgName = dbContext.getContext().getPackageName();

        try {
            mPackageInfo = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("NameNotFoundException, packageName=" + pkgName);
        }

        mTokenDb = TokenDb.newInstance();
        mTelMgr = TelephonyManagerEx.instance();

        String imsi = null;
        String imei = null;

        // Below Q with READ_PHONE_STATE granted, the real subscriber and device IDs are read, from
        // the system TelephonyManager when no SIM ID is set and from TelephonyManagerEx otherwise;
        // any other case uses the ANDROID_ID value for both.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && PermissionChecker.checkSelfPermission(dbContext.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (MultiSimCardSupport.instance().isSimIDUnset()) {
                TelephonyManager telMgr = (TelephonyManager) dbContext.getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                imsi = telMgr.getSubscriberId();
                imei = telMgr.getDeviceId();
            } else {
                imsi = mTelMgr.getSubscriberId();
                imei = mTelMgr.getDeviceId();
            }
        }else {
            imsi = android.provider.Settings.System.getString(dbContext.getContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            imei = android.provider.Settings.System.getString(dbContext.getContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }

        // From Q on, both are set to the ANDROID_ID value regardless of the branch above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imsi = android.provider.Settings.System.getString(dbContext.getContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            imei = android.provider.Settings.System.getString(dbContext.getContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }

        // TextUtils.isEmpty covers null and "", so either becomes the placeholder.
        if (TextUtils.isEmpty(imsi)) {
            imsi = DEFAULT_IMSI;
        }

        if (TextUtils.isEmpty(imei)) {
            imei = DEFAULT_IMEI;
        }

        String softVersion = mPackageInfo.versionName;

        // Same context as this manager; the UserInfo constructor can also throw
        // IllegalStateException.
        UserInfo userInfo = new UserInfo(dbContext.getContext());
        userInfo.setmAid(android.provider.Settings.System.getString(dbContext.getContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID));
        userInfo.setImsi(imsi);
        userInfo.setImei(imei);
        userInfo.setSoftVersion(softVersion);

        // Assigned only after every field is set, so mUserInfo is never seen half-filled through
        // this manager.
        mUserInfo = userInfo;
    }

    /**
     * 清除Token
     */
    public void clearToken() {
        // Stores an empty string tagged NOTSET, in the database and in memory.
        setToken("", TokenFrom.NOTSET);
    }

    /**
     * 设置Token
     */
    public void setToken(String token, TokenFrom from) {
        // Persists the token first, then updates the in-memory copy that getToken returns.
        mTokenDb.insertToken(token, from);
        mUserInfo.setToken(token);
    }

    /**
     * 获取Token
     */
    public String getToken() {
        // Reads memory only; initInner assigns no token, so this is null until a token is set.
        return mUserInfo.getToken();
    }

    private boolean isUserInfoChanged() {
        String oldImsi = mUserInfo.getImsi();
        String oldImei = mUserInfo.getImei();

        String imsi = null;
        String imei = null;
        // Must derive the values exactly as initInner does, otherwise an unchanged device would
        // compare unequal and be rewritten on every call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && PermissionChecker.checkSelfPermission(dbContext.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (MultiSimCardSupport.instance().isSimIDUnset()) {
                TelephonyManager telMgr = (TelephonyManager) dbContext.getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                imsi = telMgr.getSubscriberId();
                imei = telMgr.getDeviceId();
            } else {
                imsi = mTelMgr.getSubscriberId();
                imei = mTelMgr.getDeviceId();
            }
        }else {
            imsi = android.provider.Settings.System.getString(dbContext.getContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            imei = android.provider.Settings.System.getString(dbContext.getContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imsi = android.provider.Settings.System.getString(dbContext.getContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            imei = android.provider.Settings.System.getString(dbContext.getContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        }

        if (TextUtils.isEmpty(imsi)) {
            imsi = DEFAULT_IMSI;
        }

        if (TextUtils.isEmpty(imei)) {
            imei = DEFAULT_IMEI;
        }
        String vName = mPackageInfo.versionName;
        String oldVName = mUserInfo.getSoftVersion();
        // TextUtils.equals treats two nulls as equal; a difference in any of the three triggers
        // the update, e.g. same IDs but version "8.1.0" becoming "8.2.0" gives true.
        boolean changed = !TextUtils.equals(imsi, oldImsi)
                || !TextUtils.equals(imei, oldImei) || !TextUtils.equals(vName, oldVName);
        if (changed) {
            logger.debug("userInfo changed or create newImsi=" + imsi +
                    ";oldImsi=" + oldImsi +
                    ";newImei=" + imei +
                    ";oldImei=" + oldImei +
                    ";newSoftVersion=" + vName +
                    ";oldSoftVersion=" + oldVName);
            // AID is refreshed only when something else changed.
            mUserInfo.setmAid(android.provider.Settings.System.getString(dbContext.getContext().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID));
            mUserInfo.setImsi(imsi);
            mUserInfo.setImei(imei);
            mUserInfo.setSoftVersion(vName);
        }

        return changed;
    }

    /**
     * 返回之前检查imsi、IMEI或版本是否发生变化
     * 如有变化，则更新UserInfo对象中的对应信息
     */
    public UserInfo getUserInfo() {
        // The boolean is ignored; callers always get the same object, possibly updated in place.
        isUserInfoChanged();
        return mUserInfo;
    }
}
