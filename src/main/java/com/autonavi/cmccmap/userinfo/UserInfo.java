/*
 * Holds device and app identity for one Context and serves service identifiers read from app
 * resources. Same-package code sets the IMSI, IMEI, soft version and AID through the
 * package-private setters. Most getters fill their field lazily from resources, the captured
 * PackageInfo or Build on the first call and return the cached copy afterwards. The Context and
 * PackageInfo captured in the constructor are shared by every lazy getter, and the service groups
 * pair spid, appid and svn strings. isCmccUser and IsInternationalUser derive carrier facts from
 * the IMSI, a SIM-info callback or telephony country codes.
 */
package com.autonavi.cmccmap.userinfo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.cmccmap.R;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.cmic.cmccssolibrary.auth.AuthnHelper;
import com.cmic.cmccssolibrary.auth.TokenListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * User info class
 * mContext will not be null. 
 */
public class UserInfo {

    /**
     * The same tag also names the slf4j logger used by IsInternationalUser.
     */
    private static final String LOG_TAG = "UserInfo";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    private String mImei;
    private String mImsi;
    private String mSoftVersion;
    private String mToken;
    private String mAid;

    // hmpp protocol version
    private Integer mProtocolVersion;

    // channel mark
    private String mChannelMark;

    // product mark
    private String mProductMark;

    // build version, will be the same as packageinfo.versionCode
    private String mBuildVersion;

    // mobile phone model
    private String mPhoneModel;

    // version name, will be the same as packageinfo.versionName
    private String mBuildVersionName;

    // main version, the version name up to its second dot
    private String mMainVersionName;

    // make sure the context will not be null
    private Context mContext;

    /**
     * Read once in the constructor; getBuildVersion and getVersionName take versionCode and
     * versionName from it, so both reflect the package as it was when this object was built.
     */
    private PackageInfo mPackageInfo;
    /**
     * In this class it is read only by IsInternationalUser for the SIM and network country codes.
     */
    private TelephonyManagerEx mTelMgr;

    private String mSpId;
    private String mAppId;
    private String mXAgentVersion;

    private String mSpIdCarWash;
    private String mAppIdCarWash;
    private String mSvnCarWash;

    private String mSpIdBus;
    private String mAppIdBus;
    private String mSvnBus;

    /**
     * Each of these stays null until its getter first runs; null is the "not loaded yet" marker
     * checked by the lazy getters below.
     */
    private String mSpIdRuntimePark = null;
    private String mAppIdRuntimePark = null;
    private String mSvnRuntimeParkKownAll = null;
    private String mSvnRuntimeParkJXMobile = null;

    // 道路视频
    private String mSpIdRoadVideo = null;
    private String mAppIdRoadVideo = null;
    private String mSvnIdRoadVideo = null;

    private String mSpIdViewGuide = null;
    private String mAppIdViewGuideOneYuan = null;
    private String mAppIdViewGuideTwoYuan = null;
    private String mAppIdViewGuideThreeYuan = null;
    private String mAppIdViewGuideFiveYuan = null;
    private String mSvnIdViewGuideTouchChina = null;
    private String mSvnIdViewGuide51Guide = null;
    // 司机直通车
    private String mSpIdDriveSecretaryViolation = null;
    private String mAppIdDriveSecretaryViolation = null;
    private String mSvnDriveSecretaryViolation = null;

    private String mSpIdDriveSecretaryMonthPay = null;
    private String mAppIdDriveSecretaryMonthPay = null;
    private String mSvnDriveSecretaryMonthPay = null;

    /**
     * Fixed value; this class assigns it nowhere else.
     */
    private String mSysVersion = "Android";
    private String mDeviceModel = null;

    /**
     * Null until setOrderStatus is called.
     */
    private OrderStatus mOrderStatus;
    public static enum OrderStatus {
        paied, // 已缴费
        unpaied // 未缴费
    }

    // package protected
    UserInfo(Context context) {
        // Kept for the object's lifetime; every resource getter and isCmccUser go through it.
        mContext = context;

        PackageManager pm = mContext.getPackageManager();
        String pkgName = mContext.getPackageName();

        // If the app's own package cannot be resolved, construction fails with
        // IllegalStateException instead of leaving mPackageInfo null for the version getters.
        try {
            mPackageInfo = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("NameNotFoundException, packageName=" + pkgName);
        }

        // Shared telephony helper instance, read later for country codes.
        mTelMgr = TelephonyManagerEx.instance();
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than the getters, so lazily loaded values such as
        // protocol version, build version and phone model print as "null" until their getters have
        // run once.
        StringBuilder strBuf = new StringBuilder();

        strBuf.append(mImsi);
        strBuf.append(",");
        strBuf.append(mImei);
        strBuf.append(",");
        strBuf.append(mProtocolVersion);
        strBuf.append(",");
        strBuf.append(mChannelMark);
        strBuf.append(",");
        strBuf.append(mProductMark);
        strBuf.append(",");
        strBuf.append(mSoftVersion);
        strBuf.append(",");
        strBuf.append(mBuildVersion);
        strBuf.append(",");
        strBuf.append(mPhoneModel);

        return strBuf.toString();
    }
    
    /**
     * aid
     */
    public String getmAid() {
        return mAid;
    }
    
    /**
     * aid
     */
    public void setmAid(String mAid) {
        this.mAid = mAid;
    }

    /**
     * get user imsi
     * the imsi may be null.
     * @return imsi
     */
    public String getImsi() {
        return mImsi;
    }
    
    /**
     * set IMSI
     * @param imsi IMSI
     */
    void setImsi(String imsi) {
        // Package-private, so only code in this package can replace the IMSI; isCmccUser reads it.
        mImsi = imsi;
    }

    /**
     * get IMEI
     * the imei may be null.
     */
    public String getImei() {
        return mImei;
    }

    /**
     * set IMEI
     * @param imei IMEI
     */
    void setImei(String imei) {
        mImei = imei;
    }
    
    /**
     * according the integer resource hmp_protocol_version
     */
    public Integer getProtocolVersion() {

        if (null == mProtocolVersion) {
            // Resource read on the first call only; later calls return the cached Integer.
            mProtocolVersion = mContext.getResources().getInteger(R.integer.hmp_protocol_version);
        }

        return mProtocolVersion;
    }
    
    /**
     * channel mark reads from AndroidManifest.xml
     */
    public String getChannelMark() {
        if (null == mChannelMark) {
            try {
                // Bundle.getString with a default yields "M001" when the MANA_CHANNEL meta-data
                // key is absent.
                mChannelMark = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData
                        .getString("MANA_CHANNEL", "M001");
            } catch (PackageManager.NameNotFoundException e) {
                // The same "M001" default applies when the package lookup throws, so the cached
                // value is set after either path.
                mChannelMark = "M001";
            }
        }

        return mChannelMark;
    }
    
    /**
     * get product mark
     */
    public String getProductMark() {
        return mProductMark;
    }
    
    /**
     * get software version
     */
    public String getSoftVersion() {
        return mSoftVersion;
    }

    /**
     * set software version. 
     */
    void setSoftVersion(String version) {
        mSoftVersion = version;
    }
    
    /**
     * get build version
     */
    public String getBuildVersion() {

        if (null == mBuildVersion) {
            // versionCode becomes its decimal text, e.g. 120 gives "120".
            mBuildVersion = String.valueOf(mPackageInfo.versionCode);
        }

        return mBuildVersion;
    }

    /**
     * get version name
     */
    public String getVersionName() {

        if (null == mBuildVersionName) {
            // String.valueOf turns a null versionName into the text "null", so the cache is
            // non-null after the first call.
            mBuildVersionName = String.valueOf(mPackageInfo.versionName);
        }

        return mBuildVersionName;
    }

    /**
     * get main version name
     */
    public String getMainVersion() {

        if (null == mMainVersionName) {
            String versionName = getVersionName();
            // Keeps everything before the second dot: "8.1.2" gives pos1 = 1, pos2 = 3 and "8.1";
            // "8.1" has no second dot (pos2 = -1) and "8" has none at all, so both are returned
            // whole.
            int pos1 = versionName.indexOf(".");
            int pos2 = versionName.indexOf(".", pos1 + 1);
            if (pos2 > 0) {
                mMainVersionName = versionName.substring(0, pos2);
            }
            else {
                mMainVersionName = versionName;
            }
        }

        return mMainVersionName;
    }

    /**
     * get phone model string
     */
    public String getPhoneModel() {
        if (null == mPhoneModel) {
            // Build.MODEL is fixed for the device, so caching it is equivalent to reading it each
            // time.
            mPhoneModel = Build.MODEL;
        }
        return mPhoneModel;
    }

    /**
     * Package-private and shared with the SIM-info callback; this class only ever sets it to true,
     * so once true it stays true for this object.
     */
    boolean isCmccUser = false;

    public boolean isCmccUser() {
        // 判断是否含有读取手机状态权限
        if(PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            // Compares against three fixed five-digit prefixes with startsWith.
            if (mImsi != null && (mImsi.startsWith("46000") || mImsi.startsWith("46002") || mImsi.startsWith("46007"))) {
                isCmccUser = true;
            }
        }else{
            //如果没有权限，则调用移动sdk的获取移动号码的方法
            AuthnHelper mAuthnHelper = AuthnHelper.getInstance(mContext);
            // The result arrives through the listener; the method does not block for it, so the
            // returned value includes the callback's outcome only if the callback has already run
            // by the time the return executes.
            mAuthnHelper.getSimInfo(
                    new TokenListener() {
                        public void onGetTokenComplete(JSONObject simInfo) {
                            // Either SIM slot reporting the fixed operator string sets the flag; a
                            // missing key skips that slot, and a JSONException is printed and
                            // skips only that slot.
                            if(simInfo.has("sim1Operator")) {
                                try {
                                    Log.e("dev_user", "" + simInfo.getString("sim1Operator"));
                                    if("移动".equals(simInfo.getString("sim1Operator"))) {
                                        isCmccUser = true;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if(simInfo.has("sim2Operator")) {
                                try {
                                    if("移动".equals(simInfo.getString("sim2Operator"))) {
                                        isCmccUser = true;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
        return isCmccUser;
    }
    
    
    public boolean IsInternationalUser() {
        String simCountryIso = null;
        String internetCountryIso = null;
        boolean result = false;
        
        if (mTelMgr != null) {
            simCountryIso = mTelMgr.getSimCountryIso();
            internetCountryIso = mTelMgr.getNetworkCountryIso();

            // True only when both ISO codes are non-empty and differ, e.g. SIM "cn" with network
            // "us" gives true; an empty code on either side or a missing helper leaves false.
            if (!TextUtils.isEmpty(simCountryIso) && !TextUtils.isEmpty(internetCountryIso)) {
                result = !simCountryIso.equals(internetCountryIso);
            }
        }
        
        // Logs the inputs and result on every call, including when mTelMgr is null.
        logger.debug("IsInternationalUser check : result=" + result + ", mTelMgr=" + mTelMgr + ", simCountryCode="
                + simCountryIso + ", internetCountryCode=" + internetCountryIso);
        return result;
    }
    
    public String getSpId() {
        if (null == mSpId) {
            // Loaded from resources on the first call and cached, the same pattern used by every
            // service identifier getter below.
            mSpId = mContext.getResources().getString(R.string.spid);
        }
        return mSpId;
    }

    public String getAppId() {
        if (null == mAppId) {
            mAppId = mContext.getResources().getString(R.string.appid);
        }

        return mAppId;
    }

    public String getXAgentVersion() {
        if(null == mXAgentVersion){
            //获取注册渠道号
            mXAgentVersion = getChannelMark();
        }
        return mXAgentVersion;
    }

    /**
     * 洗车服务spid
     * @return spid
     */
    public String getSpIdCarWash() {
        if (null == mSpIdCarWash) {
            mSpIdCarWash = mContext.getResources().getString(R.string.spid_carwash);
        }
        return mSpIdCarWash;
    }

    /**
     * 洗车服务appid
     */
    public String getAppIdCarWash() {
        if (null == mAppIdCarWash) {
            mAppIdCarWash = mContext.getResources().getString(R.string.appid_carwash);
        }
        return mAppIdCarWash;
    }

    public String getSvnCarWash() {
        if (null == mSvnCarWash) {
            mSvnCarWash = mContext.getResources().getString(R.string.svn_carwash);
        }
        return mSvnCarWash;
    }

    public String getSpIdBus() {
        if (null == mSpIdBus) {
            mSpIdBus = mContext.getResources().getString(R.string.spid_bus);
        }
        return mSpIdBus;
    }

    public String getAppIdBus() {
        if (null == mAppIdBus) {
            mAppIdBus = mContext.getResources().getString(R.string.appid_bus);
        }
        return mAppIdBus;
    }

    public String getSvnBus() {
        if (null == mSvnBus) {
            mSvnBus = mContext.getResources().getString(R.string.svn_bus);
        }
        return mSvnBus;
    }

    /**
     * 智能找车位的spid
     *
     */
    public String getSpIdRuntimePark() {
        if (null == mSpIdRuntimePark) {
            mSpIdRuntimePark = mContext.getResources().getString(R.string.spid_runtmpark);
        }
        return mSpIdRuntimePark;
    }

    /**
     * 智能找车位的appid
     *
     */
    public String getAppIdRuntimePark() {
        if (null == mAppIdRuntimePark) {
            mAppIdRuntimePark = mContext.getResources().getString(R.string.appid_runtimepark);
        }
        return mAppIdRuntimePark;
    }

    /**
     * 智能找车位请求的SVN
     */
    public String getSvnRuntimeParkJXMobile() {
        if (null == mSvnRuntimeParkJXMobile) {
            mSvnRuntimeParkJXMobile = mContext.getResources().getString(R.string.svn_runtimepark_jxmobile);
        }
        return mSvnRuntimeParkJXMobile;
    }

    /**
     * 智能找车位请求的SVN
     */
    public String getSvnRuntimeParkKownAll() {
        if (null == mSvnRuntimeParkKownAll) {
            mSvnRuntimeParkKownAll = mContext.getResources().getString(R.string.svn_runtimepark_knowall);
        }
        return mSvnRuntimeParkKownAll;
    }

    /**
     * 导览Spid
     */
    public String getSpIdViewGuide() {
        if (null == mSpIdViewGuide) {
            mSpIdViewGuide = mContext.getString(R.string.spid_viewguide);
        }

        return mSpIdViewGuide;
    }

    /**
     * 导览 一元appid
     */
    public String getAppIdViewGuideOneYuan() {
        if (null == mAppIdViewGuideOneYuan) {
            mAppIdViewGuideOneYuan = mContext.getString(R.string.appid_viewguide_oneyuan);
        }

        return mAppIdViewGuideOneYuan;
    }

    /**
     * 导览 两元appid
     */
    public String getAppIdViewGuideTwoYuan() {
        if (null == mAppIdViewGuideTwoYuan) {
            mAppIdViewGuideTwoYuan = mContext.getString(R.string.appid_viewguide_twoyuan);
        }

        return mAppIdViewGuideTwoYuan;
    }

    /**
     * 导览 三元appid
     */
    public String getAppIdViewGuideThreeYuan() {
        if (null == mAppIdViewGuideThreeYuan) {
            mAppIdViewGuideThreeYuan = mContext.getString(R.string.appid_viewguide_threeyuan);
        }

        return mAppIdViewGuideThreeYuan;
    }

    /**
     * 导览 五元appid
     */
    public String getAppIdViewGuideFiveYuan() {
        if (null == mAppIdViewGuideFiveYuan) {
            mAppIdViewGuideFiveYuan = mContext.getString(R.string.appid_viewguide_fiveyuan);
        }

        return mAppIdViewGuideFiveYuan;
    }

    /**
     * 根据价格获取导览的 appid
     */
    public String getAppidViewGuideByPrice(int price) {
        // Chooses by price thresholds: 0 or 1 (and any negative) picks one-yuan, 2 picks two-yuan,
        // 3 and 4 pick three-yuan, 5 and above pick five-yuan; e.g. price 4 returns the three-yuan
        // appid.
        if (price < 2) {
            return getAppIdViewGuideOneYuan();
        } else if (price < 3) {
            return getAppIdViewGuideTwoYuan();
        } else if (price < 5) {
            return getAppIdViewGuideThreeYuan();
        } else {
            return getAppIdViewGuideFiveYuan();
        }
    }

    /**
     * 导览请求的SVN
     */
    public String getSvnIdViewGuideTouchChina() {
        if (null == mSvnIdViewGuideTouchChina) {
            mSvnIdViewGuideTouchChina = mContext.getString(R.string.svn_viewguide_touchchina);
        }

        return mSvnIdViewGuideTouchChina;
    }

    /**
     * 导览请求的SVN
     */
    public String getSvnIdViewGuide51Guide() {
        if (null == mSvnIdViewGuide51Guide) {
            mSvnIdViewGuide51Guide = mContext.getString(R.string.svn_viewguide_51guide);
        }

        return mSvnIdViewGuide51Guide;
    }

    public String getSpIdRoadVideo() {
        if (null == mSpIdRoadVideo) {
            mSpIdRoadVideo = mContext.getString(R.string.spid_roadvideo);
        }

        return mSpIdRoadVideo;
    }

    public String getAppIdRoadVideo() {
        if (null == mAppIdRoadVideo) {
            mAppIdRoadVideo = mContext.getString(R.string.appid_roadvideo);
        }

        return mAppIdRoadVideo;
    }

    public String getSvnIdRoadVideo() {
        if (null == mSvnIdRoadVideo) {
            mSvnIdRoadVideo = mContext.getString(R.string.svn_roadvideo);
        }

        return mSvnIdRoadVideo;
    }

    public String getSpIdDriveSecretaryViolation(){
        if (null == mSpIdDriveSecretaryViolation) {
            mSpIdDriveSecretaryViolation = mContext.getString(R.string.spid_drivesec_violation);
        }

        return mSpIdDriveSecretaryViolation;
    }

    public String getAppIdDriveSecretaryViolation(){
        if (null == mAppIdDriveSecretaryViolation) {
            mAppIdDriveSecretaryViolation = mContext.getString(R.string.appid_drivesec_violation);
        }

        return mAppIdDriveSecretaryViolation;
    }

    public String getSvnDriveSecretaryViolation() {
        if (null == mSvnDriveSecretaryViolation) {
            // getContext returns the same mContext the other getters use.
            mSvnDriveSecretaryViolation = getContext().getString(R.string.svn_drivesec_violation);
        }

        return mSvnDriveSecretaryViolation;
    }

    public String getSpIdDriveSecretaryMonthPay(){
        if (null == mSpIdDriveSecretaryMonthPay) {
            mSpIdDriveSecretaryMonthPay = mContext.getString(R.string.spid_drivesec_monthpay);
        }

        return mSpIdDriveSecretaryMonthPay;
    }

    public String getAppIdDriveSecretaryMonthPay(){
        if (null == mAppIdDriveSecretaryMonthPay) {
            mAppIdDriveSecretaryMonthPay = mContext.getString(R.string.appid_drivesec_monthpay);
        }

        return mAppIdDriveSecretaryMonthPay;
    }

    public String getSvnDriveSecretaryMonthPay() {
        if (null == mSvnDriveSecretaryMonthPay) {
            mSvnDriveSecretaryMonthPay = mContext.getString(R.string.svn_drivesec_monthpay);
        }

        return mSvnDriveSecretaryMonthPay;
    }

    public String getSysVersion() {
        return mSysVersion;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    /**
     * Token
     * @param token
     */
    public void setToken(String token) {
        // Only changes the in-memory copy; UserInfoManager.setToken also writes it to TokenDb.
        mToken = token;
    }

    /**
     * 获取Token
     * @return token
     */
    public String getToken() {
        return mToken;
    }

    public OrderStatus getOrderStatus() {
        return mOrderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        // Accepts null, which getOrderStatus then returns.
        this.mOrderStatus = orderStatus;
    }
}
