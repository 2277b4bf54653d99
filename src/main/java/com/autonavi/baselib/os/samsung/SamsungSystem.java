/*
 * Detects whether the device is a Samsung dual SIM phone and hands out the Samsung SMS and
 * telephony helpers. The API level is read once into sdkInt when the class loads, and each public
 * method branches on it at 21. Below 21 the code works through the internal
 * com.android.internal.telephony.MultiSimManager; from 21 on it uses
 * com.samsung.android.telephony.MultiSimManager. The two helpers are created on first request and
 * kept in static fields, so all later callers share one instance of each.
 */
package com.autonavi.baselib.os.samsung;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.autonavi.baselib.os.MultiSimCardSupport;
import com.autonavi.baselib.os.SmsManagerExpand;
import com.autonavi.baselib.os.SystemProperties;
import com.autonavi.baselib.os.TelephonyManagerExpand;
import com.autonavi.baselib.reflect.ReflectHelper;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SamsungSystem {
    private static final String TAG = MultiSimCardSupport.class.getSimpleName();
    private static final Logger LOG = LoggerFactory.getLogger(TAG);

    /**
     * Filled by the static block below; every version branch in this class compares this value
     * against 21 instead of reading Build again.
     */
    static int sdkInt = 0;

    public static final String SIM_ID_KEY = "simSlot";
    public static final String EXTRA_SLOT_ID = "simSlot";
    public static final String EXTRA_FORCE_SLOT_ID = "com.android.phone.force.slot";

    static {
        sdkInt = Build.VERSION.SDK_INT;
    }

    static SmsManagerExpand smsManager = null;

    static TelephonyManagerExpand telManager = null;

    /**
     * Returns false for any manufacturer other than exactly "samsung", since the comparison is
     * case-sensitive, and then no telephony class is touched. For example, on API 20 the baseband
     * check decides, and on API 21 the slot count decides.
     */
    public static boolean isSamsungMultiSimSystem() {
        boolean b = false;
        if ("samsung".equals(Build.MANUFACTURER)) {
            LOG.debug("SDK_INT = " + sdkInt);
            if (sdkInt < 21) { //Build.VERSION_CODES.LOLLIPOP
                b = isMdmOrMsmDualSim();
            } else {
                b = hasMultiSimSlots();
            }
        }

        return b;
    }

    /**
     * Checks via Samsung's MultiSimManager whether the device has at least two SIM slots.
     *
     * @return true if two or more SIM slots are reported
     */
    private static boolean hasMultiSimSlots() {
        boolean bRet = false;
        try {
            Class<?> clazz = Class.forName("com.samsung.android.telephony.MultiSimManager");
            if (clazz == null) {
                return bRet;
            }
            // getSimSlotCount is invoked as a static method. A count of 2 or 3 gives true and 1
            // gives false; a null result throws when unboxed, and the catch leaves bRet false.
            Integer slotCount = (Integer) ReflectHelper.execMethod(clazz, "getSimSlotCount", false);
            bRet = slotCount >= 2 ? true : false;
            if (bRet) {
                LOG.debug("com.samsung.android.telephony.MultiSimManager card double");
            } else {
                LOG.debug("com.samsung.android.telephony.MultiSimManager card single");
            }
        } catch (Exception e) {
            LOG.debug("com.samsung.android.telephony.MultiSimManager :: isMultiSimSlot");
            LOG.debug(e.getMessage());
        }
        return bRet;
    }

    /**
     * Detects Samsung dual SIM devices by baseband and SIM slot count.
     *
     * @return true if Samsung Multi SIM
     */
    private static boolean isMdmOrMsmDualSim() {
        try {
            // A missing or empty baseband skips the check and returns false.
            String baseband = SystemProperties.getProperty("ro.baseband");
            if (!TextUtils.isEmpty(baseband)) {
                // MDM or MSM means, this device is dual sim device
                if ("MDM".equals(baseband.toUpperCase(Locale.getDefault())) ||
                        "MSM".equals(baseband.toUpperCase(Locale.getDefault()))) {
                    Class<?> cls = Class.forName("com.android.internal.telephony.MultiSimManager");
                    if (null != cls) {
                        int simCount = (Integer) ReflectHelper.execMethod(cls, "getSimSlotCount", false);
                        // Only exactly two slots count, so a device that reports three returns
                        // false here, while hasMultiSimSlots accepts two or more. Any exception is
                        // printed and also yields false.
                        if (simCount == 2) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;


    }

    public static SmsManagerExpand getDefaultSmsManager() {
        if (smsManager == null) {
            if (sdkInt < 21) {        //Build.VERSION_CODES.LOLLIPOP
                smsManager = new SmsManagerSamsung();
            } else {
                smsManager = new SmsManagerSamsungL();
            }
        }
        return smsManager;
    }

    /**
     * 获取默认的TelephonyManager
     *
     * @return TelephonyManagerExpand
     */
    public static TelephonyManagerExpand getDefaultTelManager(Context context) {
        LOG.debug("getDefaultTelManager samsung ");
        // The first caller's context builds the cached instance, and contexts passed on later
        // calls are not used.
        if (telManager == null) {
            if (sdkInt < 21) {        //Build.VERSION_CODES.LOLLIPOP
                LOG.debug("getDefaultTelManager samsung TelephonyManagerSamsung ");
                telManager = new TelephonyManagerSamsung(context);
            } else {
                LOG.debug("getDefaultTelManager samsung TelephonyManagerSamsungLLLLLLLL ");
                telManager = new TelephonyManagerSamsungL(context);
            }
        }
        return telManager;
    }

}
