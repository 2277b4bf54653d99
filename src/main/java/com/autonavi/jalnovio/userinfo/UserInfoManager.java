/*
 * Holds one lazily built UserInfo for the app and keeps it in line with the current SIM, device
 * and app version. init must store a DbContext before the first instance() call, or construction
 * throws NullPointerException. On construction the current IMSI and IMEI (read only if
 * READ_PHONE_STATE is granted) and versionName are used as a key to load a stored UserInfo. Each
 * getUserInfo call compares them again; on any change the record is rewritten with the new key and
 * a cleared token, and LoginManager state is reset.
 */
package com.autonavi.jalnovio.userinfo;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.autonavi.baselib.db.DbContext;
import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.jalnovio.login.LoginManager;
import com.jalnovio.permissionchecker.PermissionChecker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserInfoManager {
    private static final String LOG_TAG = UserInfoManager.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * volatile makes double-checked locking in instance() publish a fully built object to other
     * threads.
     */
    private static volatile UserInfoManager instance = null;
    private static final byte[] lock = new byte[0];
    private TelephonyManagerEx mTelMgr;
    private PackageInfo mPackageInfo;
    private UserInfo mUserInfo;

    /**
     * initInner reads this once, but isUserInfoChanged reads it again on every call, so a later
     * init changes the context used for permission checks.
     */
    private static DbContext dbContext;
    /**
     * Used when the permission is missing or telephony returns null or empty, so key fields are
     * never empty.
     */
    private static final String DEFAULT_IMSI = "null_imsi";
    private static final String DEFAULT_IMEI = "null_imei";

    public static UserInfoManager instance() {
        if (instance == null ) {
            synchronized (lock) {
                if (instance == null ) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    public static void init(DbContext newContext) {
        dbContext = newContext;
    }

    private UserInfoManager() {
        initInner();
    }

    private void initInner() {

        if (dbContext == null) {
            throw new NullPointerException("dbContext can not be null, please call init method first");
        }
        final PackageManager pm = dbContext.getContext().getPackageManager();
        final String packageName = dbContext.getContext().getPackageName();
        try {
            mPackageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("NameNotFoundException, packageName=" + packageName);
        }
        mTelMgr = TelephonyManagerEx.instance();

        // Defaults stay when permission is denied, and TextUtils.isEmpty also replaces a null or
        // empty value returned by telephony.
        String imsi = DEFAULT_IMSI;
        String imei = DEFAULT_IMEI;
        if(PermissionChecker.checkSelfPermission(dbContext.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imsi = mTelMgr.getSubscriberId();
            imei = mTelMgr.getDeviceId();
        }
        if(TextUtils.isEmpty(imsi)){
            imsi = DEFAULT_IMSI;
        }
        if(TextUtils.isEmpty(imei)){
            imei = DEFAULT_IMEI;
        }
        final String softVersion = mPackageInfo.versionName;

        UserInfo userinfo = new UserInfo(dbContext);
        userinfo.setImsi(imsi);
        userinfo.setImei(imei);
        userinfo.setSoftVersion(softVersion);
        // The probe holds only the key fields used for the lookup. If no stored row matches, a
        // blank UserInfo with null keys is kept, so the first getUserInfo sees a change and saves
        // the current keys.
        UserInfo ui = dbContext.get(userinfo);
        if(ui != null) {
            mUserInfo = ui;
        } else {
            mUserInfo = new UserInfo(dbContext);
        }
    }

    /**
     * 清除userInfo中的token
     */
    public void clearToken() {
        mUserInfo.setNewToken(null);
    }

    private boolean isUserInfoChanged () {
        String newImsi = "";
        final String oldImsi = mUserInfo.getImsi();
        String newImei = "";
        final String oldImei = mUserInfo.getImei();
        if ( PermissionChecker.checkSelfPermission(dbContext.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ) {
            newImsi = mTelMgr.getSubscriberId();
            newImei = mTelMgr.getDeviceId();
        }
        if(TextUtils.isEmpty(newImsi)){
            newImsi = DEFAULT_IMSI;
        }
        if(TextUtils.isEmpty(newImei)){
            newImei = DEFAULT_IMEI;
        }
        final String newSoftVersion = mPackageInfo.versionName;
        final String oldSoftVersion = mUserInfo.getSoftVersion();

        // TextUtils.equals treats two nulls as equal and null against text as different.
        if(!TextUtils.equals(newImsi, oldImsi) ||
                !TextUtils.equals(newImei, oldImei) ||
                !TextUtils.equals(newSoftVersion, oldSoftVersion)) {
            logger.debug("userInfo changed or create " +
                    "newImsi="
                    + newImsi + ";" +
                    "oldImsi=" + oldImsi + ";" +
                    "newImei=" + newImei + ";" +
                    "oldImei=" + oldImei + ";" +
                    "newSoftVersion=" + newSoftVersion + ";" +
                    "oldSoftVersion=" + oldSoftVersion);
            mUserInfo.setImsi(newImsi);
            mUserInfo.setImei(newImei);
            mUserInfo.setSoftVersion(newSoftVersion);
            mUserInfo.setNewToken(null);
            mUserInfo.save();
            return true;
        }

        return false;
    }

    public UserInfo getUserInfo() {
        // When the identity changed, the key, session and token are cleared before the pending
        // token request is cancelled, so that a new token is requested.
        if(isUserInfoChanged()) {
            LoginManager.instance().clearKey();
            LoginManager.instance().clearSession();
            clearToken();
            //清理掉之前的request，重新开始申请新的token
            LoginManager.instance().cancelGetToken();
        }
        return mUserInfo;
    }
}
