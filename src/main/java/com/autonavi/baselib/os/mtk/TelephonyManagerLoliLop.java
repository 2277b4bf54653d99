/*
 * Answers per-SIM telephony queries by calling hidden TelephonyManager overloads through
 * ReflectHelper on mTelephonyManager, a field this class does not declare. Many methods first turn
 * the caller's slot index into subscription ids with getSubScriptionId. They then use
 * isLoliLoopMR1 to pick the parameter type: int[] ids and the int overload on API 22 and above, or
 * long[] ids and the long overload on API 21 and below. Only the first id of the array is passed
 * on. When no ids come back, most of these string queries return "NONE" and the numeric or boolean
 * ones keep a fixed fallback value. Some methods skip the mapping, and a few ignore the slot
 * altogether.
 */
package com.autonavi.baselib.os.mtk;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.util.Log;

import com.autonavi.baselib.reflect.ReflectHelper;

import java.util.List;

/**
 * Overrides the per-slot queries of TelephonyManagerMTK. The int parameter named subId is treated
 * as a slot index and mapped through getSubScriptionId, except where a method passes it straight
 * through or ignores it.
 */
public class TelephonyManagerLoliLop extends TelephonyManagerMTK {

    /**
     * Only forwards the context to TelephonyManagerMTK; mTelephonyManager, used by the instance
     * methods below, comes from outside this class.
     */
    public TelephonyManagerLoliLop(Context context) {
        super(context);
    }

    @Override
    public boolean isMultiSimEnabled() {
        // Calls the no-argument isMultiSimEnabled on mTelephonyManager and unboxes the result to
        // boolean.
        return (boolean) ReflectHelper.execMethod(mTelephonyManager, "isMultiSimEnabled",
                false);
    }

    @Override
    public String getSubscriberId(int subId) {
        String subScriberId = null;
        // Maps the slot to its subscription ids. When getSubScriptionId yields null, the method
        // answers "NONE" instead of querying the subscriber id.
        Object subscriptionIds= getSubScriptionId(subId);
        if (subscriptionIds != null) {
            // Example: if slot 0 maps to {1} on API 23, getSubscriberId(int 1) is called. On API
            // 21 the same slot gives a long[] such as {1L}, and getSubscriberId(long 1) is used.
            if (isLoliLoopMR1()) {
                int[] ids = (int[]) subscriptionIds;
                // Only the first subscription id of the slot is used; any further ids in the array
                // are never read.
                subId = ids == null ? subId : ids[0];
                subScriberId = (String) ReflectHelper.execMethod(mTelephonyManager,
                        "getSubscriberId", new Class<?>[] { int.class },
                        new Object[] { subId }, false);
            } else {
                long[] ids = (long[]) subscriptionIds;
                // In this conditional the int subId is promoted to long, so both outcomes box to a
                // Long that matches the long.class signature.
                long lsubId = ids == null ? subId : ids[0];
                subScriberId = (String) ReflectHelper.execMethod(mTelephonyManager,
                        "getSubscriberId", new Class<?>[] { long.class },
                        new Object[] { lsubId }, false);
            }
        }
        else{
            subScriberId = "NONE";
        }
        return subScriberId;

    }

    /**
     * Gets the SIM state of the given slot
     */
    @Override
    public int getSimState(int subId){
        // Unlike the mapped queries, the slot index goes straight to the int overload on every API
        // level, with no subscription lookup.
        return (int) ReflectHelper.execMethod(mTelephonyManager, "getSimState",
                new Class<?>[] {int.class},new Object[] {subId}, false);
    }

    @Override
    public String getDeviceId(int subId){
        // The slot is also passed directly to getDeviceId(int), with no mapping and no API-level
        // switch.
        return (String) ReflectHelper.execMethod(mTelephonyManager, "getDeviceId",
                new Class<?>[] {int.class},new Object[] {subId}, false);
    }

    @Override
    public String getSimCountryIso(int subId) {
        // Uses the same slot-to-subscription mapping as getSubscriberId, but the first element of
        // the array is always read, with no fallback to the raw slot.
        Object subscriptionIds = getSubScriptionId(subId);
        String ret = null;
        if (subscriptionIds != null) {
            if(isLoliLoopMR1()){
                int[] id = (int[])subscriptionIds;
                ret = (String) ReflectHelper.execMethod(mTelephonyManager, "getSimCountryIso",
                        new Class<?>[] {int.class },
                        new Object[] { id[0] }, false);
            }else{
                long[] id = (long[])subscriptionIds;
                ret = (String) ReflectHelper.execMethod(mTelephonyManager, "getSimCountryIso",
                        new Class<?>[] {long.class },
                        new Object[] { id[0] }, false);
            }
        }
        else {
            ret = "NONE";
        }
        return ret;
    }

    @Override
    public String getNetworkCountryIso(int subId) {
        // No "NONE" sentinel here. Casting a null lookup result succeeds, so a query is still made
        // and the result may be null.
        String countryIso = null;
        // As in getSubscriberId, the slot is mapped to its first subscription id, or passed as
        // it is when SubscriptionManager gives none.
        if(isLoliLoopMR1()){
            int[] ids = (int[]) getSubScriptionId(subId);
            countryIso =  (String) ReflectHelper.execMethod(mTelephonyManager,
                    "getNetworkCountryIso", new Class<?>[]{int.class}, new Object[]{ids == null ? subId : ids[0]}, false);
        }
        else{
            // The conditional mixes int and long, so subId is promoted to long and the boxed
            // argument is a Long, matching long.class.
            long[] ids = (long[]) getSubScriptionId(subId);
            countryIso =  (String) ReflectHelper.execMethod(mTelephonyManager,
                    "getNetworkCountryIso", new Class<?>[]{long.class}, new Object[]{ids == null ? subId : ids[0]},false);
        }
        return countryIso;
    }

    /**
     * This subclass supplies no default object.
     */
    @Override
    protected Object getDefault() {
        return null;
    }

    @Override
    public boolean isNetworkRoaming(int subId) {
        // Reports false when no subscription ids are found, the same answer as "not roaming", so a
        // caller cannot tell the two apart.
        Object subscriptionIds = getSubScriptionId(subId);
        boolean isNetworkRoaming = false;
        if (subscriptionIds != null) {
            if(isLoliLoopMR1()){
                int[] id0 = (int[])subscriptionIds;
                isNetworkRoaming =  (boolean) ReflectHelper.execMethod(mTelephonyManager,
                        "isNetworkRoaming", new Class<?>[]{int.class},
                        new Object[]{id0[0]}, false);
            }else{
                long[] id1 = (long[])subscriptionIds;
                isNetworkRoaming =  (boolean) ReflectHelper.execMethod(mTelephonyManager,
                        "isNetworkRoaming", new Class<?>[]{long.class},
                        new Object[]{id1[0]}, false);
            }
        }
        return isNetworkRoaming;

    }

    @Override
    public boolean hasIccCard(int subId) {
        boolean hasIccCard = false;
        // The slot is passed unmapped. Before API 22 it is cast to long so that the boxed argument
        // is a Long, matching the long.class signature.
        if (isLoliLoopMR1()) {
            hasIccCard = (boolean) ReflectHelper.execMethod(mTelephonyManager, "hasIccCard",
                    new Class<?>[] { int.class }, new Object[] { subId }, false);
        } else {
            hasIccCard = (boolean) ReflectHelper.execMethod(mTelephonyManager, "hasIccCard",
                    new Class<?>[] { long.class }, new Object[] { (long)subId }, false);
        }
        return hasIccCard;
    }

    @Override
    public int getVoiceMessageCount(int subId) {
        // Returns 0 when no subscription ids are found, the same value as an empty mailbox.
        Object subscriptionIds = getSubScriptionId(subId);
        int voiceMailCount = 0;
        if (subscriptionIds != null) {
            if (isLoliLoopMR1()) {
                int[] subscribIds = (int[]) subscriptionIds;
                voiceMailCount = (int) ReflectHelper.execMethod(mTelephonyManager,
                        "getVoiceMessageCount", new Class<?>[] { int.class },
                        new Object[] { subscribIds[0] }, false);
            } else {
                long[] subscribIds = (long[]) subscriptionIds;
                voiceMailCount = (int) ReflectHelper.execMethod(mTelephonyManager,
                        "getVoiceMessageCount", new Class<?>[] { long.class },
                        new Object[] { subscribIds[0] }, false);
            }

        }

        return voiceMailCount;
    }

    @Override
    public String getVoiceMailNumber(int subId) {

        // Reads the voicemail number of the slot's first subscription, or returns "NONE" when the
        // lookup yields null.
        Object subscriptionIds = getSubScriptionId(subId);
        String voiceMailNumber = null;
        if(subscriptionIds != null){
            if(isLoliLoopMR1()){
                int[] subscribIds = (int[]) subscriptionIds;
                voiceMailNumber = (String) ReflectHelper.execMethod(mTelephonyManager,
                        "getVoiceMailNumber", new Class<?>[]{int.class},
                        new Object[]{subscribIds[0]}, false);
            }else {
                long[] subscribIds = (long[]) subscriptionIds;
                voiceMailNumber = (String) ReflectHelper.execMethod(mTelephonyManager,
                        "getVoiceMailNumber", new Class<?>[]{long.class}, new Object[]{
                                subscribIds[0]}, false);

            }
        }
        else{
            voiceMailNumber = "NONE";
        }
        return voiceMailNumber;
    }

    @Override
    public String getVoiceMailAlphaTag(int subId) {

        // Uses the same mapping and "NONE" fallback as getVoiceMailNumber, but reads the voicemail
        // alpha tag.
        Object subscriptionIds = getSubScriptionId(subId);
        String voiceMailAlphaTag = null;
        if(subscriptionIds != null){
            if(isLoliLoopMR1()){
                int[] subscribIds = (int[]) subscriptionIds;
                voiceMailAlphaTag = (String) ReflectHelper.execMethod(mTelephonyManager,
                        "getVoiceMailAlphaTag", new Class<?>[]{int.class},
                        new Object[]{subscribIds[0]}, false);
            }else {
                long[] subscribIds = (long[]) subscriptionIds;
                voiceMailAlphaTag = (String) ReflectHelper.execMethod(mTelephonyManager,
                        "getVoiceMailAlphaTag", new Class<?>[]{long.class}, new Object[]{
                                subscribIds[0]}, false);

            }
        }
        else{
            voiceMailAlphaTag = "NONE";
        }
        return voiceMailAlphaTag;
    }

    @Override
    public String getSimSerialNumber(int subId) {

        // Reads the SIM serial number of the slot's first subscription. The result is "NONE" on a
        // null lookup.
        Object subscriptionIds = getSubScriptionId(subId);
        String simSerialNumber = null;
        if(subscriptionIds != null){
            if(isLoliLoopMR1()){
                int[] subscribIds = (int[]) subscriptionIds;
                simSerialNumber = (String) ReflectHelper.execMethod(mTelephonyManager,
                        "getSimSerialNumber", new Class<?>[]{int.class},
                        new Object[]{subscribIds[0]}, false);
            }else {
                long[] subscribIds = (long[]) subscriptionIds;
                simSerialNumber = (String) ReflectHelper.execMethod(mTelephonyManager,
                        "getSimSerialNumber", new Class<?>[]{long.class}, new Object[]{
                                subscribIds[0]}, false);

            }
        }
        else{
            simSerialNumber = "NONE";
        }
        return simSerialNumber;
    }

    @Override
    public String getSimOperatorName(int subId) {

        Object subscriptionIds = getSubScriptionId(subId);
        String simOperatorName = null;
        if(subscriptionIds != null){
            // On API 22+ the mapped id is passed to the int overload.
            if(isLoliLoopMR1()){
                int[] subscribIds = (int[]) subscriptionIds;
                simOperatorName = (String) ReflectHelper.execMethod(mTelephonyManager,
                        "getSimOperatorName", new Class<?>[]{int.class},
                        new Object[]{subscribIds[0]}, false);
            }else {
                // Before API 22 the ids arrive as long[], so the long overload is called with the
                // first id.
                long[] subscribIds = (long[]) subscriptionIds;
                simOperatorName = (String) ReflectHelper.execMethod(mTelephonyManager,
                        "getSimOperatorName", new Class<?>[]{long.class}, new Object[]{
                                subscribIds[0]}, false);

            }
        }
        else{
            simOperatorName = "NONE";
        }
        return simOperatorName;
    }

    @Override
    public String getSimOperator(int subId) {
        // Example: if slot 1 maps to {3} on API 23, getSimOperator(int 3) is called. If the lookup
        // yields null, "NONE" is returned without any query.
        Object subscriptionIds = getSubScriptionId(subId);
        String simOperator = null;
        if(subscriptionIds != null){
            if(isLoliLoopMR1()){
                int[] subIds = (int[]) subscriptionIds;
                simOperator = (String) ReflectHelper.execMethod(mTelephonyManager,
                        "getSimOperator",new Class<?>[]{int.class},new Object[]{subIds[0]}, false);
            }else {
                long[] subIds = (long[]) subscriptionIds;
                simOperator = (String) ReflectHelper.execMethod(mTelephonyManager,
                        "getSimOperator",new Class<?>[]{long.class},
                        new Object[]{subIds[0]}, false);
            }
        }
        else{
            simOperator = "NONE";
        }
        return simOperator;
    }

    @Override
    public int getPhoneType(int subId) {
        Object subscriptionIds = getSubScriptionId(subId);
        int phoneType = 0;
        if(subscriptionIds != null){
            if(isLoliLoopMR1()){
                int[] subIds = (int[]) subscriptionIds;
                // Calls the hidden getCurrentPhoneType overload, not getPhoneType. The value 0
                // stays as the result when the slot has no ids.
                phoneType =  (int) ReflectHelper.execMethod(mTelephonyManager,
                        "getCurrentPhoneType", new Class<?>[]{int.class},
                        new Object[]{subIds[0]}, false);
            }else {
                long[] subIds = (long[]) subscriptionIds;
                phoneType =  (int) ReflectHelper.execMethod(mTelephonyManager,
                        "getCurrentPhoneType", new Class<?>[]{long.class},
                        new Object[]{subIds[0]}, false);
            }
        }
        return phoneType;
    }

    @Override
    public int getNetworkType(int subId) {
        Object subscriptionIds = getSubScriptionId(subId);
        // Like getPhoneType, this keeps 0 when the lookup yields null; otherwise it returns the
        // first subscription's network type.
        int networkType = 0;
        if(subscriptionIds != null){
            if(isLoliLoopMR1()){
                int[] subIds = (int[]) subscriptionIds;
                networkType =  (int) ReflectHelper.execMethod(mTelephonyManager,
                        "getNetworkType", new Class<?>[]{int.class},
                        new Object[]{subIds[0]}, false);
            }else {
                long[] subIds = (long[]) subscriptionIds;
                networkType =  (int) ReflectHelper.execMethod(mTelephonyManager,
                        "getNetworkType", new Class<?>[]{long.class},
                        new Object[]{subIds[0]}, false);
            }
        }
        return networkType;
    }

    @Override
    public String getNetworkOperatorName(int subId) {
        // Follows the same pattern: "NONE" on a null lookup, otherwise the network operator name
        // of the slot's first subscription.
        Object subscriptionIds = getSubScriptionId(subId);
        String networkOperatorName = null;
        if(subscriptionIds != null){
            if(isLoliLoopMR1()){
                int[] subIds = (int[]) subscriptionIds;
                networkOperatorName =  (String) ReflectHelper.execMethod(mTelephonyManager,
                        "getNetworkOperatorName", new Class<?>[]{int.class},
                        new Object[]{subIds[0]}, false);
            }else {
                long[] subIds = (long[]) subscriptionIds;
                networkOperatorName =  (String) ReflectHelper.execMethod(mTelephonyManager,
                        "getNetworkOperatorName", new Class<?>[]{long.class},
                        new Object[]{subIds[0]}, false);
            }
        }
        else {
            networkOperatorName = "NONE";
        }
        return networkOperatorName;
    }

    @Override
    public String getNetworkOperator(int subId) {

        Object subscriptionIds = getSubScriptionId(subId);
        String networkOperator = null;
        if (subscriptionIds != null) {
            // As in getSimOperatorName: on API 22+ the mapped id is passed to the int overload.
            if (isLoliLoopMR1()) {
                int[] subIds = (int[]) subscriptionIds;
                networkOperator = (String) ReflectHelper.execMethod(
                    mTelephonyManager, "getNetworkOperator",
                    new Class<?>[] { int.class }, new Object[] { subIds[0] }, false);
            } else {
                long[] subIds = (long[]) subscriptionIds;

                networkOperator = (String) ReflectHelper.execMethod(
                        mTelephonyManager, "getNetworkOperator",
                        new Class<?>[] { long.class }, new Object[] { subIds[0] },
                        false);
            }
        }
        else {
            networkOperator = "NONE";
        }

        return networkOperator;
    }

    @Override
    public List<NeighboringCellInfo> getNeighboringCellInfo(int subId) {

        // The slot is ignored and the no-argument method is called, so every slot gets the same
        // list.
        return (List<NeighboringCellInfo>) ReflectHelper
                .execMethod(mTelephonyManager, "getNeighboringCellInfo", false);

    }

    /**
     * Ignores subId and calls the no-argument getter, as do getLine1Number, getDataState,
     * getDataActivity and getCellLocation below.
     */
    @Override
    public String getLine1AlphaTag(int subId) {

        return (String) ReflectHelper.execMethod(
                mTelephonyManager, "getLine1AlphaTag", false);
    }

    @Override
    public String getLine1Number(int subId) {

        return (String) ReflectHelper.execMethod(
                mTelephonyManager, "getLine1Number", false);

    }

    @Override
    public int getDataState(int subId) {

        // The cast unboxes the reflective result to int.
        return (int) ReflectHelper.execMethod(mTelephonyManager,
                "getDataState", false);
    }

    @Override
    public int getDataActivity(int subId) {

        return (int) ReflectHelper.execMethod(mTelephonyManager,
                "getDataActivity", false);
    }

    @Override
    public CellLocation getCellLocation(int subId) {

        // Every slot receives the same CellLocation, because subId is not passed on.
        return (CellLocation) ReflectHelper
                .execMethod(mTelephonyManager, "getCellLocation", false);
    }

    @Override
    public int getCallState(int subId) {
        Object subscriptionIds = getSubScriptionId(subId);
        // Starts at -1 so that a failed subscription lookup stays distinguishable from the
        // call-state constants 0 to 2.
        int callState = -1;
        if (subscriptionIds != null) {

            if (isLoliLoopMR1()) {
                int[] subIds = (int[]) subscriptionIds;
                callState = (int) ReflectHelper.execMethod(mTelephonyManager,
                        "getCallState", new Class<?>[] { int.class },
                        new Object[] { subIds[0] }, false);
            } else {
                long[] subIds = (long[]) subscriptionIds;

                // Queries the call state of the first subscription through the long overload used
                // before API 22.
                callState = (int) ReflectHelper.execMethod(mTelephonyManager,
                        "getCallState", new Class<?>[] { long.class },
                        new Object[] { subIds[0] }, false);

            }
        }

        return callState;
    }

    /**
     * True for API 22 and higher, where callers cast the ids to int[] and choose int overloads.
     * False for API 21 and below, where the long[] and long forms are used. For example, SDK_INT
     * 21 gives false and SDK_INT 23 gives true.
     */
    public static boolean isLoliLoopMR1() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Loads SubscriptionManager by name and invokes its static getSubId(int) through
     * ReflectHelper, with the Class object as the target. The array comes back untyped, so each
     * caller casts it to int[] or long[] by API level. phoneId is a slot index. When the class
     * cannot be loaded, the method returns null, and callers read that as "no subscription".
     */
    public static Object getSubScriptionId(int phoneId) {
        try {
            Class<?> c = Class.forName("android.telephony.SubscriptionManager");

            return ReflectHelper.execMethod(c, "getSubId",
                    new Class<?>[] { int.class },
                    new Object[] { Integer.valueOf(phoneId) }, false);

        } catch (ClassNotFoundException e) {
            // The failure is reported three ways: a stack trace, logcat under the tag
            // getSubScriptionId, and the static mTeleLogger. The method then falls through to
            // return null.
            e.printStackTrace();

            Log.e("getSubScriptionId", "Could not find SubscriptionManager");
            mTeleLogger.error("Could not find SubscriptionManager");
        }
        return null;
    }

}
