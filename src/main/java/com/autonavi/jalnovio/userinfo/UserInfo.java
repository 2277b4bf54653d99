/*
 * Keeps one device user's identity (IMSI, IMEI and app version name) and login token, and supplies
 * the fixed protocol fields taken from app resources and package info. The three identity fields
 * are annotated as the combined database key and the token as a stored column; save writes the
 * object through DbContext, inserting first and updating when the insert fails. All other values
 * are loaded on the first getter call and cached in their field, so a null field means "not read
 * yet". toXml and toString turn part of this state into protocol text, and the telephony checks
 * ask TelephonyManagerEx on every call rather than caching.
 */
package com.autonavi.jalnovio.userinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.autonavi.baselib.db.DbContext;
import com.autonavi.baselib.db.DbRTException;
import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;
import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.jalnovio.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用户信息类，协议中所需
 */
@DbTable(name = "UserInfo")
public class UserInfo {
    private static final String LOG_TAG = UserInfo.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * Stored column that is not part of the key; setNewToken is the only shown writer and it saves
     * immediately.
     */
    @DbField(name = "token")
    private String mToken;

    /**
     * Read once in the constructor; getBuildVersion and getVersionName take versionCode and
     * versionName from it.
     */
    private PackageInfo mPackageInfo;
    private TelephonyManagerEx mTelMgr;

    /**
     * mImsi, mImei and mSoftVersion together form the record key, and isDbGenerate=false means the
     * setters supply their values before save or lookup.
     */
    @DbField(name = "imsi", isDbKey = true, isDbGenerate = false)
    private String mImsi;
    @DbField(name = "imei", isDbKey = true, isDbGenerate = false)
    private String mImei;
    private Integer mProtocolVersion;
    private String mChannelMark;
    private String mProductMark;
    @DbField(name = "softVersion", isDbKey = true, isDbGenerate = false)
    private String mSoftVersion;
    private String mBuildVersion;
    private String mBuildVersionName;
    private String mMainVersionName;
    private String mPhoneModel;
    private String mSpId;
    private String mXAgentVersion;
    /**
     * The resource-backed ids below start as null and are filled by their getters on first use.
     */
    private String mSpIdCarWash = null;
    private String mAppIdCarWash = null;
    private String mSvnCarWash = null;
    private String mSpIdBus = null;
    private String mAppIdBus = null;
    private String mSvnBus = null;

    private String mSpIdRuntimePark = null;
    private String mAppIdRuntimePark = null;
    private String mSvnRuntimeParkKownAll = null;
    private String mSvnRuntimeParkJXMobile = null;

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

    private String mSpIdDriveSecretaryViolation = null;
    private String mAppIdDriveSecretaryViolation = null;
    private String mSvnDriveSecretaryViolation = null;
    private String mSpIdDriveSecretaryMonthPay = null;
    private String mAppIdDriveSecretaryMonthPay = null;
    private String mSvnDriveSecretaryMonthPay = null;

    /**
     * Fixed value; no code here changes it.
     */
    private String mSysVersion = "Android";
    private String mDeviceModel = null;
    private Context mContext;
    private DbContext mDbContext;

    // 保存用户信息
    void save() {
        // An add that throws DbRTException falls back to update of the same object, so repeated
        // saves of one key do not fail; an exception thrown by update itself propagates to the
        // caller.
        try {
            mDbContext.add(this);
        } catch (DbRTException e) {
            mDbContext.update(this);
        }
    }

    public Context getContext() {
        return mContext;
    }

    //是当前用户订单状态
    private OrderStatus mOrderStatus;


    /**
     * Package-private, so only code in this package builds it. Identity fields stay null until the
     * setters run, and a missing own package turns into IllegalStateException.
     */
    UserInfo(DbContext dbContext) {
        mDbContext = dbContext;
        mContext = dbContext.getContext();
        final PackageManager pm = mContext.getPackageManager();
        final String packageName = mContext.getPackageName();
        try {
            mPackageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("NameNotFoundException, packageName=" + packageName);
        }
        mTelMgr = TelephonyManagerEx.instance();
    }

    @Override
    public String toString() {
        // Reads the raw fields instead of the lazy getters, so values never loaded print as
        // "null".
        return mImsi + "," + mImei + "," + mProtocolVersion + "," + mChannelMark + "," + mProductMark + "," + mSoftVersion +
                "," + mBuildVersion + "," + mPhoneModel;
    }

    public String toXml() {
        return toXml(0);
    }

    /**
     * indent is the number of tabs before each line, and child elements get one more tab; with
     * indent 1 the output starts "\t<user_info>\n\t\t<imsi>". Lazy values go through their getters
     * so they get loaded, while imsi, imei and softVersion come from the raw fields, and the soft
     * version is written under the cmcc_version tag.
     */
    public String toXml(int indent) {
        StringBuilder sb = new StringBuilder();
        putTab(sb, indent);
        sb.append("<user_info>\n");
        putTab(sb, indent);
        sb.append("\t<imsi>").append(mImsi).append("</imsi>\n");
        putTab(sb, indent);
        sb.append("\t<imei>").append(mImei).append("</imei>\n");
        putTab(sb, indent);
        sb.append("\t<protocol_version>").append(getProtocolVersion()).append("</protocol_version>\n");
        putTab(sb, indent);
        sb.append("\t<channel_mark>").append(getChannelMark()).append("</channel_mark>\n");
        putTab(sb, indent);
        sb.append("\t<product_mark>").append(getProductMark()).append("</product_mark>\n");
        putTab(sb, indent);
        sb.append("\t<cmcc_version>").append(mSoftVersion).append("</cmcc_version>\n");
        putTab(sb, indent);
        sb.append("\t<build_version>").append(getBuildVersion()).append("</build_version>\n");
        putTab(sb, indent);
        sb.append("\t<phone_model>").append(getPhoneModel()).append("</phone_model>\n");
        putTab(sb, indent);
        sb.append("</user_info>");
        return sb.toString();
    }

    /**
     * Appends num tabs; zero or a negative count appends nothing.
     */
    private void putTab(StringBuilder sb, int num) {
        for (; num > 0; --num) {
            sb.append("\t");
        }
    }

    /**
     * Prefix test on the stored IMSI; a null IMSI gives false, and an IMSI such as
     * "460021234567890" gives true because it starts with "46002".
     */
    public boolean isCmccUser() {
        return mImsi != null
                && (mImsi.startsWith("46000") || mImsi.startsWith("46002") || mImsi
                .startsWith("46007"));
    }

    /**
     * 判断用户是否处于漫游状态
     */
    public boolean isNetworkRoaming() {
        // Queried on each call; with no telephony manager the user counts as not roaming.
        return mTelMgr != null && mTelMgr.isNetworkRoaming();
    }

    /**
     * 是否是国际用户：Sim卡国家码与网络国家码不同
     */
    public boolean IsInternationalUser() {
        // Gives true only when both ISO codes are non-empty and differ, so a missing SIM or
        // network code counts as domestic; the String.equals test is case-sensitive, e.g. "cn"
        // against "us" gives true.
        boolean result = false;
        String simCountryCode = null;
        String internetCountryCode = null;
        if (mTelMgr != null) {
            simCountryCode = mTelMgr.getSimCountryIso();
            internetCountryCode = mTelMgr.getNetworkCountryIso();
            if (!TextUtils.isEmpty(simCountryCode) && !TextUtils.isEmpty(internetCountryCode)) {
                result = !simCountryCode.equals(internetCountryCode);
            }
        }
        logger.debug("IsInternationalUser check : result=" + result + ", mTelMgr=" + mTelMgr +
                ", simCountryCode=" + simCountryCode + ", internetCountryCode=" + internetCountryCode);
        return result;
    }

    public String getImsi() {
        return mImsi;
    }

    void setImsi(String imsi) {
        mImsi = imsi;
    }

    public String getImei() {
        return mImei;
    }

    void setImei(String imei) {
        mImei = imei;
    }

    /**
     * 协议版本
     */
    public Integer getProtocolVersion() {
        // Loaded from the integer resource on first call and reused afterwards.
        if (mProtocolVersion == null) {
            mProtocolVersion = mContext.getResources().getInteger(R.integer.hmp_protocol_version);
        }
        return mProtocolVersion;
    }

    /**
     * 渠道标识
     */
    public String getChannelMark() {
        if (mChannelMark == null) {
            mChannelMark = mContext.getResources().getString(R.string.cnlid);
        }
        return mChannelMark;
    }

    /**
     * 产品标识
     */
    public String getProductMark() {
        if (mProductMark == null) {
            mProductMark = mContext.getResources().getString(R.string.productid);
        }
        return mProductMark;
    }

    public String getSoftVersion() {
        return mSoftVersion;
    }

    void setSoftVersion(String softVersion) {
        mSoftVersion = softVersion;
    }

    public String getBuildVersion() {
        if (mBuildVersion == null) {
            // versionCode is turned into its decimal string once, e.g. 67 becomes "67".
            mBuildVersion = String.valueOf(mPackageInfo.versionCode);
        }
        return mBuildVersion;
    }

    public String getVersionName() {
        if (mBuildVersionName == null) {
            // String.valueOf turns a null versionName into the text "null", which is then cached.
            mBuildVersionName = String.valueOf(mPackageInfo.versionName);
        }
        return mBuildVersionName;
    }

    /**
     * 返回版本号的主版本,只取开头两段(例如版本号为 2.06.1.67，则返回2.06)
     */
    public String getMainVersion() {
        if (mMainVersionName == null) {
            String buildName = getVersionName();
            int first = buildName.indexOf(".");
            int end = buildName.indexOf(".", first + 1);
            if (end > 0) {
                buildName = buildName.substring(0, end);
            }
            mMainVersionName = buildName;
        }
        return mMainVersionName;
    }

    public String getPhoneModel() {
        if (mPhoneModel == null) {
            // Build.MODEL is read once and cached for later calls.
            mPhoneModel = android.os.Build.MODEL;
        }
        return mPhoneModel;
    }

    public String getSpId() {
        if (mSpId == null) {
            mSpId = mContext.getResources().getString(R.string.spid);
        }
        return mSpId;
    }

    public String getXAgentVersion() {
        if (mXAgentVersion == null) {
            // Reads the same cnlid resource as getChannelMark, so both getters return equal text.
            mXAgentVersion = mContext.getResources().getString(R.string.cnlid);
        }
        return mXAgentVersion;
    }

    /**
     * This getter and the ones after it each read their own string resource once and keep it in
     * the matching field.
     */
    public String getSpIdCarWash() {
        if (mSpIdCarWash == null) {
            mSpIdCarWash = mContext.getResources().getString(R.string.spid_carwash);
        }
        return mSpIdCarWash;
    }

    public String getAppIdCarWash() {
        if (mAppIdCarWash == null) {
            mAppIdCarWash = mContext.getResources().getString(R.string.appid_carwash);
        }
        return mAppIdCarWash;
    }

    public String getSvnCarWash() {
        if (mSvnCarWash == null) {
            mSvnCarWash = mContext.getResources().getString(R.string.svn_carwash);
        }
        return mSvnCarWash;
    }

    public String getSpIdBus() {
        if (mSpIdBus == null) {
            mSpIdBus = mContext.getResources().getString(R.string.spid_bus);
        }
        return mSpIdBus;
    }

    public String getAppIdBus() {
        if (mAppIdBus == null) {
            mAppIdBus = mContext.getResources().getString(R.string.appid_bus);
        }
        return mAppIdBus;
    }

    public String getSvnBus() {
        if (mSvnBus == null) {
            mSvnBus = mContext.getResources().getString(R.string.svn_bus);
        }
        return mSvnBus;
    }

    public String getSpIdRuntimePark() {
        if (mSpIdRuntimePark == null) {
            mSpIdRuntimePark = mContext.getResources().getString(R.string.spid_runtmpark);
        }
        return mSpIdRuntimePark;
    }

    public String getAppIdRuntimePark() {
        if (mAppIdRuntimePark == null) {
            mAppIdRuntimePark = mContext.getResources().getString(R.string.appid_runtimepark);
        }
        return mAppIdRuntimePark;
    }

    public String getSvnRuntimeParkJXMobile() {
        if (mSvnRuntimeParkJXMobile == null) {
            mSvnRuntimeParkJXMobile = mContext.getResources().getString(R.string.svn_runtimepark_jxmobile);
        }
        return mSvnRuntimeParkJXMobile;
    }

    public String getSvnRuntimeParkKownAll() {
        if (mSvnRuntimeParkKownAll == null) {
            mSvnRuntimeParkKownAll = mContext.getResources().getString(R.string.svn_runtimepark_knowall);
        }
        return mSvnRuntimeParkKownAll;
    }


    public String getSpIdViewGuide() {
        if (mSpIdViewGuide == null) {
            // Context.getString returns the same text as getResources().getString, so these
            // getters behave like the ones above.
            mSpIdViewGuide = mContext.getString(R.string.spid_viewguide);
        }
        return mSpIdViewGuide;
    }

    public String getAppIdViewGuideOneYuan() {
        if (mAppIdViewGuideOneYuan == null) {
            mAppIdViewGuideOneYuan = mContext.getString(R.string.appid_viewguide_oneyuan);
        }
        return mAppIdViewGuideOneYuan;
    }

    public String getAppIdViewGuideTwoYuan() {
        if (mAppIdViewGuideTwoYuan == null) {
            mAppIdViewGuideTwoYuan = mContext.getString(R.string.appid_viewguide_twoyuan);
        }
        return mAppIdViewGuideTwoYuan;
    }

    public String getAppIdViewGuideThreeYuan() {
        if (mAppIdViewGuideThreeYuan == null) {
            mAppIdViewGuideThreeYuan = mContext.getString(R.string.appid_viewguide_threeyuan);
        }
        return mAppIdViewGuideThreeYuan;
    }

    public String getAppIdViewGuideFiveYuan() {
        if (mAppIdViewGuideFiveYuan == null) {
            mAppIdViewGuideFiveYuan = mContext.getString(R.string.appid_viewguide_fiveyuan);
        }
        return mAppIdViewGuideFiveYuan;
    }

    public String getAppidViewGuideByPrice(int price) {
        // Price tiers: below 2 (including 0 and negatives) picks the one-yuan id, 2 the two-yuan
        // id, 3 and 4 the three-yuan id, and 5 or more the five-yuan id; for example, price 4
        // returns getAppIdViewGuideThreeYuan().
        String appid;
        if (price < 2) {
            appid = getAppIdViewGuideOneYuan();
        } else if (price < 3) {
            appid = getAppIdViewGuideTwoYuan();
        } else if (price < 5) {
            appid = getAppIdViewGuideThreeYuan();
        } else {
            appid = getAppIdViewGuideFiveYuan();
        }
        return appid;
    }

    public String getSvnIdViewGuideTouchChina() {
        if (mSvnIdViewGuideTouchChina == null) {
            mSvnIdViewGuideTouchChina = mContext.getString(R.string.svn_viewguide_touchchina);
        }
        return mSvnIdViewGuideTouchChina;
    }

    public String getSvnIdViewGuide51Guide() {
        if (mSvnIdViewGuide51Guide == null) {
            mSvnIdViewGuide51Guide = mContext.getString(R.string.svn_viewguide_51guide);
        }
        return mSvnIdViewGuide51Guide;
    }

    public String getSpIdRoadVideo() {
        if (mSpIdRoadVideo == null) {
            mSpIdRoadVideo = mContext.getString(R.string.spid_roadvideo);
        }
        return mSpIdRoadVideo;
    }

    public String getAppIdRoadVideo() {
        if (mAppIdRoadVideo == null) {
            mAppIdRoadVideo = mContext.getString(R.string.appid_roadvideo);
        }
        return mAppIdRoadVideo;
    }

    public String getSvnIdRoadVideo() {
        if (mSvnIdRoadVideo == null) {
            mSvnIdRoadVideo = mContext.getString(R.string.svn_roadvideo);
        }
        return mSvnIdRoadVideo;
    }

    public String getSpIdDriveSecretaryViolation() {
        if (mSpIdDriveSecretaryViolation == null) {
            mSpIdDriveSecretaryViolation = mContext.getString(R.string.spid_drivesec_violation);
        }
        return mSpIdDriveSecretaryViolation;
    }

    public String getAppIdDriveSecretaryViolation() {
        if (mAppIdDriveSecretaryViolation == null) {
            mAppIdDriveSecretaryViolation = mContext.getString(R.string.appid_drivesec_violation);
        }
        return mAppIdDriveSecretaryViolation;
    }

    public String getSvnDriveSecretaryViolation() {
        if (mSvnDriveSecretaryViolation == null) {
            // getContext() returns mContext, so this matches the other getters.
            mSvnDriveSecretaryViolation = getContext().getString(R.string.svn_drivesec_violation);
        }
        return mSvnDriveSecretaryViolation;
    }

    public String getSpIdDriveSecretaryMonthPay() {
        if (mSpIdDriveSecretaryMonthPay == null) {
            mSpIdDriveSecretaryMonthPay = mContext.getString(R.string.spid_drivesec_monthpay);
        }
        return mSpIdDriveSecretaryMonthPay;
    }

    public String getAppIdDriveSecretaryMonthPay() {
        if (mAppIdDriveSecretaryMonthPay == null) {
            mAppIdDriveSecretaryMonthPay = mContext.getString(R.string.appid_drivesec_monthpay);
        }
        return mAppIdDriveSecretaryMonthPay;
    }

    public String getSvnDriveSecretaryMonthPay() {
        if (mSvnDriveSecretaryMonthPay == null) {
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
     * 设置新的token
     */
    public void setNewToken(String token) {
        // The new token is persisted at once through save; passing null clears the stored token.
        this.mToken = token;
        save();
    }

    public String getToken() {
        return mToken;
    }

    public OrderStatus getOrderStatus() {
        return this.mOrderStatus;
    }

    public void setOrderStatus(OrderStatus status) {
        // Kept only in memory: the field has no DbField annotation and nothing here saves it.
        this.mOrderStatus = status;
    }

    public static enum OrderStatus {
        paied,
        unpaied
    }
}
