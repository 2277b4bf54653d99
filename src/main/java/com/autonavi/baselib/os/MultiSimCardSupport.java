/*
 * Picks vendor-specific intent extra keys once, in a single eagerly created instance, and uses
 * them to place calls through a chosen SIM slot. The constructor probes the TelephonyManagerEx
 * wrapper to fill the three key fields. makePhoneCall reads the current slot from the same wrapper
 * and builds a generic call intent tagged with slot extras. Device-specific helpers may then
 * replace that intent before the activity is started. The remaining methods forward SIM id, count
 * and state queries to the wrapper.
 */
package com.autonavi.baselib.os;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.autonavi.baselib.os.mtk.MTKSystem;
import com.autonavi.baselib.os.qualcomm.QualcommSystem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiSimCardSupport {
    private static final String TAG = MultiSimCardSupport.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(TAG);

    /**
     * Created during class initialisation, so the vendor probing in the constructor runs once, the
     * first time the class is used.
     */
    private static MultiSimCardSupport mInstance = new MultiSimCardSupport();
    /**
     * These defaults equal the values of the first vendor branch, and they stay in effect when
     * none of the constructor's checks match.
     */
    private String mSimIdKey = "simId";
    private String mExtraSlotId = "com.android.phone.extra.slot";
    private String mExtraForceSlotId = "com.android.phone.force.slot";

    /**
     * Field initialisers run before the constructor body, so this is already set when the
     * constructor queries it.
     */
    private TelephonyManagerEx telephonyManager = TelephonyManagerEx.instance();

    private MultiSimCardSupport() {
        // The checks run in this order and the first match wins, so a device that reports several
        // vendors gets the earliest branch's keys.
        if (telephonyManager.isMTKSystem()) {
            logger.debug("MultiSimCardSupport init process, isMTKSystem");
            mSimIdKey = "simId";
            mExtraSlotId = "com.android.phone.extra.slot";
            mExtraForceSlotId = "com.android.phone.force.slot";
        } else if (telephonyManager.isSamsungSystem()) {
            logger.debug("MultiSimCardSupport init process, isSamsungSystem");
            mSimIdKey = "simSlot";
            mExtraSlotId = "simSlot";
            mExtraForceSlotId = "com.android.phone.force.slot";
        } else if (telephonyManager.isQualcommSystem()) {
            logger.debug("MultiSimCardSupport init process, isQualcommSystem");
            mSimIdKey = "subscription";
            mExtraSlotId = "com.android.phone.extra.slot";
            mExtraForceSlotId = "com.android.phone.force.slot";
        }
        logger.debug("MultiSimCardSupport init finished, " +
                "mSimIdKey=" + mSimIdKey + ", " +
                "mExtraSlotId=" + mExtraSlotId + ", " +
                "mExtraForceSlotId=" + mExtraForceSlotId);
    }

    public static MultiSimCardSupport instance() {
        return mInstance;
    }

    public String getSimIdKey() {
        return mSimIdKey;
    }

    private String getExtraSlotIdKey() {
        return mExtraSlotId;
    }

    private String getExtraForceSlotIdKey() {
        return mExtraForceSlotId;
    }

    /**
     * Calls number through the wrapper's current slot. The context must be able to start an
     * activity, and ACTION_CALL needs the call-phone permission.
     */
    public void makePhoneCall(String number, Context context) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        int slotId = telephonyManager.getSlotId();
        boolean isQualcommSystem = telephonyManager.isQualcommSystem();
        boolean isSamsungSystem = telephonyManager.isSamsungSystem();
        boolean isHTCSystem = telephonyManager.isHTCMultiSystem();
        logger.debug("makePhoneCall, " +
                "number=" + number + ", " +
                "slotId=" + slotId + ", " +
                "isQualcommSystem=" + isQualcommSystem + ", " +
                "isSamsungSystem=" + isSamsungSystem);
        if (isHTCSystem) {
            intent.putExtra("slot", slotId);
        }
        // The same slotId goes under a fixed key and under the two keys chosen in the constructor,
        // and forcing the slot is requested with a boolean true.
        if (isQualcommSystem || isSamsungSystem) {
            if (QualcommSystem.isCMDualSimQualcommSystem()) {
            }
            intent.putExtra("specified_sub", slotId);
            intent.putExtra(getExtraSlotIdKey(), slotId);
            intent.putExtra(getExtraForceSlotIdKey(), true);
        }
        logger.debug("slot Id ---" + slotId);

        /**
         * 特殊手机处理
         */
        if (QualcommSystem.isXiaoMiQualcommSystem()) {
            // Each branch below discards the extras added above. This one takes the helper's
            // intent as it is, while the next two keep the generic intent if their helper throws
            // or returns null.
            intent = QualcommSystem.getXiaoMiCallIntent(number, slotId);
        } else if (MTKSystem.isLolilopSystem() && MTKSystem.isMeizuSystem()) {
            Intent meizuIntent = null;
            try {
                meizuIntent = MTKSystem.getMeizuLolilopCallIntent(number,context,slotId);
            } catch (Exception e){
                logger.error("Meizu call intent -->" + e.toString());
            }
            if (meizuIntent != null){
                intent = meizuIntent;
            }
        } else if(QualcommSystem.isVivoX5QualcommSystem() || QualcommSystem.isZTEQualcommSystem()) {
            Intent vivoIntent = null;
            try {
                vivoIntent = QualcommSystem.getVivoX5QualcommCallIntent(number,slotId);
            } catch (Exception e) {
                logger.error("Vivo call intent -->" + e.toString());
            }
            if (vivoIntent != null) {
                intent = vivoIntent;
            }
        }
        // Starts whichever intent is left after the device checks.
        context.startActivity(intent);
    }

    public int getSimID() {
        return telephonyManager.getSimID();
    }

    public void setSimID(int simID) {
        logger.debug("setSimID, simID=" + simID);
        telephonyManager.setSimID(simID);

        // The subscriber id is read after switching only so that it can be logged.
        String imsi = telephonyManager.getSubscriberId();
        logger.debug("change imsi, imsi=" + imsi);
    }

    public int getSimCount() {
        return telephonyManager.getSimCount();
    }

    public boolean isSimIDUnset() {
        return telephonyManager.isSimIDUnset();
    }

    public int getSimState(int slot) {
        return telephonyManager.getSimState(slot);
    }

}
