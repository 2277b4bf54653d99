/*
 * Detects whether the device is a Qualcomm multi-SIM phone by checking Build.MANUFACTURER and then
 * vendor-specific system properties, and hands out Qualcomm telephony and SMS wrappers once
 * detection has succeeded. isQualcommSystem runs the vendor checks in a fixed order and stops at
 * the first match. It stores the outcome in qualcommSystem, which getTelManager and getSmsManager
 * read, so until it has been called they return null. On API 21 and above most matching checks
 * also store a TelephonyManagerLoliLop built from mContext in telManager, so mContext has to be
 * assigned first. Several checks record a per-vendor flag that a public getter returns, and the
 * call-intent builders put the SIM slot or subscription into a CALL intent.
 */
package com.autonavi.baselib.os.qualcomm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.autonavi.baselib.os.SmsManagerExpand;
import com.autonavi.baselib.os.SystemProperties;
import com.autonavi.baselib.os.TelephonyManagerExpand;
import com.autonavi.baselib.os.mtk.TelephonyManagerLoliLop;
import com.autonavi.baselib.reflect.ReflectHelper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QualcommSystem {
    /**
     * Result of the last isQualcommSystem run; it stays false until that method is called, and
     * both manager getters depend on it.
     */
    private static boolean qualcommSystem = false;
    private static Logger log = LoggerFactory.getLogger(QualcommSystem.class);
    private static boolean nubiaQualcomm = false;
    private static boolean xiaomiQualcomm = false;
    private static boolean cmdcQualcomm = false;
    /**
     * Passed to TelephonyManagerLoliLop by the detectors on API 21+ and to TelecomManager.from in
     * setPhoneAccount; assign it before isQualcommSystem runs.
     */
    public static Context mContext;
    private static boolean huaweiQualcomm = false;
    private static boolean vivoQualcomm = false;
    private static boolean zteQualcomm = false;

    /**
     * Assigned only by a detector that matched on API 21 or higher; getTelManager prefers it over
     * a reflective TelephonyManagerQualcomm.
     */
    private static TelephonyManagerExpand telManager;
    private static SmsManagerExpand smsManager;

    public static final String SPECIFIED_SUB = "specified_sub";
    public static final String EXTRA_SLOT_ID = "com.android.phone.extra.slot";
    public static final String EXTRA_FORCE_SLOT_ID = "com.android.phone.force.slot";
    public static final String SIM_ID_KEY = "subscription";

    /**
     * Each check runs only while no earlier one has matched, so the per-vendor flags of later
     * vendors keep their previous values. Example: on a device whose manufacturer is LENOVO and
     * whose ro.lenovo.platform is qualcomm, the first check returns true and none of the others
     * run. InterruptedException from the property reads in several checks propagates to the
     * caller.
     */
    public static boolean isQualcommSystem() throws InterruptedException {
        qualcommSystem = isLenovoQualcomm();
        if (!qualcommSystem) {
            qualcommSystem = isHuaweiQualcomm();
        }
        if (!qualcommSystem) {
            qualcommSystem = isBbkQualcomm();
        }
        if (!qualcommSystem) {
            qualcommSystem = isDoovQualcomm();
        }
        if (!qualcommSystem) {
            qualcommSystem = isKtouchQualcomm();
        }
        if (!qualcommSystem) {
            // isCoolpadYulongQualcommSystem returns false unconditionally, so this step never
            // matches.
            qualcommSystem = isCoolpadYulongQualcommSystem();
        }
        if (!qualcommSystem) {
            qualcommSystem = isCMDCQualcomm();
        }
        if (!qualcommSystem) {
            qualcommSystem = isXiaomiQualcomm();
        }
        if (!qualcommSystem) {
            qualcommSystem = isVivoQualcomm();
        }
        if (!qualcommSystem) {
            qualcommSystem = isZteQualcomm();
        }
        if (!qualcommSystem) {
            qualcommSystem = isNubiaQualcomm();
        }

        return qualcommSystem;
    }

    private static boolean isNubiaQualcomm() throws InterruptedException {
        log.debug("nubia judge");
        // Case-insensitive manufacturer match; a mismatch also clears nubiaQualcomm.
        if (!"nubia".equals(Build.MANUFACTURER.toLowerCase(Locale.ENGLISH))) {
            return nubiaQualcomm = false;
        }

        log.debug("yes , is nubia MANUFACTURER");

        try {
            String board = SystemProperties.getProperty("ro.product.board");
            log.debug("nubia PLATFORM :" + board);
            // Substring test: a board such as msm8974 qualifies, while an empty or null board does
            // not.
            if (!TextUtils.isEmpty(board) && board.indexOf("msm") >= 0) {
                nubiaQualcomm = true;
            }
        } catch (IOException e) {
            nubiaQualcomm = false;
            return nubiaQualcomm;
        }

        // On API 21+ the board test alone is not enough. The flag is replaced by isMultiSimEnabled
        // of the newly stored telManager, so a single-SIM device ends up false while telManager
        // stays assigned.
        if (nubiaQualcomm && android.os.Build.VERSION.SDK_INT >= 21) {
            telManager = new TelephonyManagerLoliLop(mContext);
            nubiaQualcomm = telManager.isMultiSimEnabled();
            log.debug("nubia is isMultiSimEnabled :" + nubiaQualcomm);
        }

        log.debug("nubia android.os.Build.VERSION :" + android.os.Build.VERSION.SDK_INT);
        log.debug("is nubia :" + nubiaQualcomm);
        return nubiaQualcomm;
    }

    private static boolean isLenovoQualcomm() throws InterruptedException {
        boolean isLenovoQualcomm = false;
        // Exact, case-sensitive manufacturer match, unlike the lowercased comparisons for some
        // other vendors; the result is kept only in the local variable.
        if ("LENOVO".equals(Build.MANUFACTURER)) {
            try {
                String platform = SystemProperties.getProperty("ro.lenovo.platform");
                if(!TextUtils.isEmpty(platform)) {
                    if(platform.equals("qualcomm")) {
                        isLenovoQualcomm = true;
                    }

                }

            } catch (IOException e) {
            }

            // telManager is replaced only after a positive match on API 21+; below that level,
            // getTelManager builds a TelephonyManagerQualcomm instead.
            if(isLenovoQualcomm && android.os.Build.VERSION.SDK_INT >= 21) {
                telManager = new TelephonyManagerLoliLop(mContext);
            }

        }
        return isLenovoQualcomm;
    }

    private static boolean isXiaomiQualcomm() {
        // Reset first so that isXiaoMiQualcommSystem reports false after this check runs on
        // another vendor's device.
        xiaomiQualcomm = false;
        if (!"xiaomi".equals(Build.MANUFACTURER.toLowerCase(Locale.ENGLISH))) {
            return xiaomiQualcomm;
        }
        try {
            String hardware = SystemProperties.getProperty("ro.boot.hardware");
            if (!TextUtils.isEmpty(hardware) && hardware.equals("qcom")) {
                xiaomiQualcomm = true;
            }
        } catch (IOException | InterruptedException e) {
            xiaomiQualcomm = false;
            return xiaomiQualcomm;
        }

        if (xiaomiQualcomm && android.os.Build.VERSION.SDK_INT >= 21) {
            telManager = new TelephonyManagerLoliLop(mContext);
        }

        return xiaomiQualcomm;
    }

    /**
     * Returns the flag left by the Xiaomi check; it is false unless that check ran and matched.
     */
    public static boolean isXiaoMiQualcommSystem() {
        return xiaomiQualcomm;
    }

    /**
     * Builds a CALL intent for a tel: URI and puts the slot under the slot_id extra. setFlags
     * replaces all flags with FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
     * activity from a non-Activity context.
     */
    public static Intent getXiaoMiCallIntent(String phone, int slot) {
        Intent intent = new Intent("android.intent.action.CALL");
        intent.setData(Uri.fromParts("tel", phone, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("slot_id", slot);
        return intent;
    }

    private static boolean isCMDCQualcomm() {
        boolean isCMDCQualcomm = false;
        // On API 21+ the multi-SIM state decides; below that, the network location provider
        // property must equal com.qualcomm.location.
        if ("CMDC".equals(Build.MANUFACTURER)) {
            cmdcQualcomm = false;
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                cmdcQualcomm = (new TelephonyManagerLoliLop(mContext)).isMultiSimEnabled();
            } else {
                try {
                    String platform = SystemProperties.getProperty("persist.loc.nlp_name");
                    if(!TextUtils.isEmpty(platform)) {
                        if(platform.equals("com.qualcomm.location")) {
                            cmdcQualcomm = true;
                        }

                    }
                } catch (IOException | InterruptedException e) {
                   cmdcQualcomm = false;
                }
            }

            // Stores a second TelephonyManagerLoliLop for getTelManager; the one used for the test
            // above is not kept.
            if(cmdcQualcomm && android.os.Build.VERSION.SDK_INT >= 21) {
                telManager = new TelephonyManagerLoliLop(mContext);
            }

            isCMDCQualcomm = cmdcQualcomm;
        }
        return isCMDCQualcomm;
    }

    public static boolean isCMDualSimQualcommSystem() {
        return cmdcQualcomm;
    }

    // Queries the phone account handles; the result is not evaluated and false is always returned.
    public static boolean setPhoneAccount() {

        Class clazz = null;

        try {
            clazz = Class.forName("android.telecom.TelecomManager");
            Object telecomManager = ReflectHelper.execMethod(clazz, "from", new Class[]{Context.class}, new Object[]{mContext}, false);
            List phoneAccountHandles = (List) ReflectHelper.execMethod(telecomManager, "getAllPhoneAccountHandles", false);
        } catch (ClassNotFoundException e) {
        }

        return false;
    }


    private static boolean isHuaweiQualcomm() {
        log.debug("huawei judge");
        if (!"huawei".equals(Build.MANUFACTURER.toLowerCase(Locale.ENGLISH))) {
            return false;
        }
        log.debug("yes,is huawei MANUFACTURER");
        // API 21+ relies on isMultiSimEnabled; older releases accept only the msm8916 board
        // platform.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            huaweiQualcomm = (new TelephonyManagerLoliLop(mContext)).isMultiSimEnabled();
        } else {
            try {
                String platform = SystemProperties.getProperty("ro.board.platform");
                log.debug("huawei PLATFORM :" + platform);
                if (!TextUtils.isEmpty(platform) && platform.equals("msm8916")) {
                    huaweiQualcomm = true;
                }
            } catch (IOException | InterruptedException e) {
                huaweiQualcomm = false;
            }
        }

        if (huaweiQualcomm && android.os.Build.VERSION.SDK_INT >= 21) {
            telManager = new TelephonyManagerLoliLop(mContext);
        }

        log.debug("huawei android.os.Build.VERSION :" + android.os.Build.VERSION.SDK_INT);
        log.debug("is huawei :" + huaweiQualcomm);
        return huaweiQualcomm;
    }

    /**
     * InterruptedException propagates, while an IOException is printed and yields false.
     */
    private static boolean isBbkQualcomm() throws InterruptedException {
        boolean isBbkQualcomm = false;
        if ("BBK".equals(Build.MANUFACTURER)) {

            try {
                String config = SystemProperties.getProperty("persist.radio.multisim.config");
                if(!TextUtils.isEmpty(config)) {
                    // Only the multisim configs dsds, dsda and tsts count; any other non-empty
                    // value leaves the result false.
                    if(!"dsds".equals(config) && !("dsda".equals(config)) && !("tsts".equals(config))) {

                    } else {
                        isBbkQualcomm = true;
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isBbkQualcomm;
    }

    private static boolean isVivoQualcomm() throws InterruptedException {
        boolean isVivoQualcomm = false;
        log.debug("vivo judge");
        if ("vivo".equals(Build.MANUFACTURER.toLowerCase(Locale.ENGLISH))) {
            log.debug("yes , is vivo MANUFACTURER");
            try {
                String solution = SystemProperties.getProperty("ro.vivo.product.solution");
                log.debug("vivo PLATFORM :" + solution);
                if (!TextUtils.isEmpty(solution) && "QCOM".equals(solution)) {
                    vivoQualcomm = true;
                }

            } catch (IOException e) {
                vivoQualcomm = false;
                e.printStackTrace();
            }

            if(vivoQualcomm && android.os.Build.VERSION.SDK_INT >= 21) {
                telManager = new TelephonyManagerLoliLop(mContext);
            }

            log.debug("vivo android.os.Build.VERSION :" + android.os.Build.VERSION.SDK_INT);
            log.debug("is vivo :" + vivoQualcomm);
            isVivoQualcomm = vivoQualcomm;
        }

        return isVivoQualcomm;
    }

    public static boolean isVivoX5QualcommSystem() {
        return vivoQualcomm;
    }

    /**
     * Resolves the slot to a subscription id through SubscriptionManager.getSubId and uses only
     * the first entry. An empty array throws ArrayIndexOutOfBoundsException. The id is stored as a
     * long under the same key as SIM_ID_KEY. Uri.fromParts encodes the number. Throws
     * ClassNotFoundException when SubscriptionManager is absent.
     */
    public static Intent getVivoX5QualcommCallIntent(String phone, int slot) throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phone, null));

        Class clazz = Class.forName("android.telephony.SubscriptionManager");
        Object subIds = ReflectHelper.execMethod(clazz, "getSubId", new Class[]{Integer.TYPE}, new Object[]{slot}, false);
        // The reflective result may be an int[] or a long[]; an int id is widened to long. A null
        // result falls through to the long[] cast and fails with NullPointerException on indexing.
        long subId = (subIds instanceof int[]) ? ((int[]) subIds)[0] : ((long[]) subIds)[0];
        intent.putExtra("subscription", subId);
        // addFlags keeps any existing flags, unlike setFlags in getXiaoMiCallIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static boolean isZteQualcomm() throws InterruptedException {
        boolean isZteQualcomm = false;
        log.debug("ZTE judge");
        if ("zte".equals(Build.MANUFACTURER.toLowerCase(Locale.ENGLISH))) {
            log.debug("yes , is zte MANUFACTURER");

            try {
                String platform = SystemProperties.getProperty("ro.board.platform");
                log.debug("zte PLATFORM :" + platform);
                // Same msm8916 board test as the Huawei check uses before API 21.
                if (!TextUtils.isEmpty(platform) && "msm8916".equals(platform)) {
                    zteQualcomm = true;
                }
            } catch (IOException e) {
                zteQualcomm = false;
                e.printStackTrace();
            }

            if(zteQualcomm && android.os.Build.VERSION.SDK_INT >= 21) {
                telManager = new TelephonyManagerLoliLop(mContext);
            }

            log.debug("zte android.os.Build.VERSION :" + android.os.Build.VERSION.SDK_INT);
            log.debug("is ZTE :" + zteQualcomm);
            isZteQualcomm = zteQualcomm;
        }

        return isZteQualcomm;
    }

    public static boolean isZTEQualcommSystem() {
        return zteQualcomm;
    }

    /**
     * Produces the same intent as getVivoX5QualcommCallIntent: the subscription id looked up for
     * the slot.
     */
    public static Intent getZETQualcommIntent(String phone, int slot) throws ClassNotFoundException {
        return getVivoX5QualcommCallIntent(phone, slot);
    }

    private static boolean isDoovQualcomm() throws InterruptedException {
        boolean isDoovQualcomm = false;
        if ("DOOV".equals(Build.MANUFACTURER)) {

            try {
                String hardware = SystemProperties.getProperty("ro.hardware");
                // Reads ro.hardware, not the ro.boot.hardware used by the Xiaomi check, and
                // requires exactly qcom.
                if(!TextUtils.isEmpty(hardware) && "qcom".equals(hardware)) {
                    isDoovQualcomm = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isDoovQualcomm;
    }

    private static boolean isKtouchQualcomm() throws InterruptedException {
        boolean isKtouchQualcomm = false;
        if ("K-TOUCH".equals(Build.MANUFACTURER)) {

            try {
                String config = SystemProperties.getProperty("persist.radio.multisim.config");
                if(!TextUtils.isEmpty(config)) {
                    // Unlike the BBK check, tsts is not accepted here; only dsds or dsda count.
                    if(!config.equals("dsds") && !config.equals("dsda")) {
                    } else {
                        isKtouchQualcomm = true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isKtouchQualcomm;
    }

    /**
     * Always false, so it takes part in isQualcommSystem but can never select this platform.
     */
    public static boolean isCoolpadYulongQualcommSystem() {

        return false;
    }


    /**
     * Returns the stored telManager, or a new reflective TelephonyManagerQualcomm when none is
     * stored, but only if it reports multi-SIM enabled; otherwise it returns null. Building
     * TelephonyManagerQualcomm throws ReflectException when MSimTelephonyManager is absent.
     */
    public static TelephonyManagerExpand getTelManager(Context context) {
        if (qualcommSystem) {
            TelephonyManagerExpand telManagerQualcomm = (QualcommSystem.telManager == null) ? new TelephonyManagerQualcomm() : QualcommSystem.telManager;
            return telManagerQualcomm.isMultiSimEnabled() ? telManagerQualcomm : null;
        } else {
            return null;
        }
    }

    /**
     * Returns null before a successful detection. Otherwise it returns smsManager if set, or a new
     * SmsManagerQualcomm, whose constructor throws ReflectException when MSimSmsManager is missing
     * or its getDefault returns null.
     */
    public static SmsManagerExpand getSmsManager() {
        if (qualcommSystem) {
            return (QualcommSystem.smsManager == null) ? new SmsManagerQualcomm() : QualcommSystem.smsManager;
        } else {
            return null;
        }
    }
}
