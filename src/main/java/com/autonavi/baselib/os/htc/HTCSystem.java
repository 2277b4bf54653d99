/*
 * Detects HTC devices on API 21 or later and reports whether they run in a dual-SIM mode, using a
 * system property and a reflected TelephonyManager field. Telephony access on these devices goes
 * through the Lollipop telephony wrapper.
 */
package com.autonavi.baselib.os.htc;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.autonavi.baselib.os.SystemProperties;
import com.autonavi.baselib.os.TelephonyManagerExpand;
import com.autonavi.baselib.os.mtk.TelephonyManagerLoliLop;
import com.autonavi.baselib.reflect.ReflectException;
import com.autonavi.baselib.reflect.ReflectHelper;

import java.io.IOException;

public class HTCSystem {

    /**
     * 功能描述：识别指定卡槽的常量<br>
     */
    public static final String SPECIFIED_SLOTID = "slot";

    /**
     * 功能描述：判断是否htc系统RRM模式<br>
     *
     * @return 是否是RRM模式
     */
    public static boolean isRRMMode() throws InterruptedException {
        // Any non-empty property value other than "0" or "3" counts as RRM. For example, "1" gives
        // true, while "3", an empty value or a getprop IOException gives false.
        boolean isRRMMode = false;
        String hTC5GALTERNATIVE_MODE = "persist.radio.nel";

        try {
            String value = SystemProperties.getProperty(hTC5GALTERNATIVE_MODE);
            if (!TextUtils.isEmpty(value) && !value.equals("0") && !value.equals("3")) {
                isRRMMode = true;
            }
        } catch (IOException e) {

        }
        return isRRMMode;
    }

    /**
     * 功能描述：判断是否个htc系统<br>
     *
     * @return 是否是HTC系统
     */
    public static boolean isHTCSystem() {

        // Exact, case-sensitive match on the manufacturer string.
        if (Build.MANUFACTURER.equals("HTC") && Build.VERSION.SDK_INT >= 21) {
            return true;
        }
        return false;
    }

    public static TelephonyManagerExpand getTelManager(Context context) {
        return new TelephonyManagerLoliLop(context);
    }

    public static boolean isHTCMultiSystem(TelephonyManager tm) {
        boolean isHTCMultiSystem = false;
        if (isHTCSystem()) {
            String fieldName = "mtkGeminiSupport";
            try {
                // The field is read only on HTC devices; a reflection failure prints the stack
                // trace and reports single-SIM.
                isHTCMultiSystem = (Boolean) ReflectHelper.getFieldValue(tm, fieldName, true);
            } catch (ReflectException e) {
                e.printStackTrace();
            }
        }
        return isHTCMultiSystem;
    }
}
