/*
 * Reads telephony state for one SIM on Samsung devices below API 21, using reflection on hidden
 * classes. getLogicalSimSlot maps the caller's simId to a logical slot with the internal
 * MultiSimManager. getSlotTelephonyManager passes that slot to
 * MultiSimTelephonyManager.getDefault. Each query then calls the method of the same name, with no
 * arguments, on that per-slot object. Class objects are cached in fields, but the per-slot object
 * is fetched again for each query, so every getter makes two reflective calls before the query
 * itself.
 */
package com.autonavi.baselib.os.samsung;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;

import com.autonavi.baselib.os.TelephonyManagerExpand;
import com.autonavi.baselib.reflect.ReflectHelper;

import java.util.List;

public class TelephonyManagerSamsung implements TelephonyManagerExpand {

    private Class<?> multiSimManagerClass;
    private Class<?> telephonyManagerClass;

    /**
     * The Context is not stored; all state comes from reflective lookups.
     */
    public TelephonyManagerSamsung(Context context) {
    }

    @Override
    public int getLogicalSimSlot(int simId) {
        Integer simsolt = -1;
        if (multiSimManagerClass == null) {
            try {
                multiSimManagerClass = Class.forName("com.android.internal.telephony.MultiSimManager");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        simsolt = (Integer) ReflectHelper.execMethod(multiSimManagerClass, "getLogicalSimSlot",
                new Class[]{int.class}, new Object[]{simId}, false);

        return simsolt;
    }

    /**
     * 获取SlotTelephonyManager
     */
    private Object getSlotTelephonyManager(int simId) {
        Object telephonyManager = null;
        try {
            int simsolt = getLogicalSimSlot(simId);
            if (telephonyManagerClass == null) {
                telephonyManagerClass = Class.forName("android.telephony.MultiSimTelephonyManager");
            }
            telephonyManager = ReflectHelper.execMethod(telephonyManagerClass, "getDefault",
                    new Class[]{int.class}, new Object[]{simsolt}, false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return telephonyManager;
    }

    @Override
    public int getCallState(int simId) {
        // The int and boolean getters unbox the reflective result, so a null from the per-slot
        // object throws instead of giving a default value.
        return (Integer) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "getCallState", false);
    }

    @Override
    public CellLocation getCellLocation(int simId) {
        return (CellLocation) ReflectHelper.execMethod(getSlotTelephonyManager(simId),
                "getCellLocation", false);
    }

    @Override
    public int getDataActivity(int simId) {
        return (Integer) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "getDataActivity", false);
    }

    @Override
    public int getDataState(int simId) {
        return (Integer) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "getDataState", false);
    }

    @Override
    public String getDeviceId(int simId) {
        String str = (String) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "getDeviceId", false);
        // When the requested SIM reports no device id, the other slot is asked: simId 0 falls back
        // to 1, and 1 falls back to 0. The fallback result is returned even if it is also null.
        if (str == null) {
            str = (String) ReflectHelper
                    .execMethod(getSlotTelephonyManager((simId + 1) % 2), "getDeviceId", false);
            return str;
        } else {
            return str;
        }
    }

    @Override
    public String getLine1Number(int simId) {
        return (String) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "getLine1Number", false);
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public List<NeighboringCellInfo> getNeighboringCellInfo(int simId) {
        // The cast is unchecked; the list from the per-slot object is returned as is.
        return (List<NeighboringCellInfo>) ReflectHelper.execMethod(getSlotTelephonyManager(simId),
                "getNeighboringCellInfo", false);
    }

    @Override
    public String getNetworkCountryIso(int simId) {
        return (String) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "getNetworkCountryIso", false);
    }

    @Override
    public String getNetworkOperator(int simId) {
        return (String) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "getNetworkOperator", false);
    }

    @Override
    public String getNetworkOperatorName(int simId) {
        return (String) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "getNetworkOperatorName", false);
    }

    @Override
    public int getNetworkType(int simId) {
        return (Integer) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "getNetworkType", false);
    }

    @Override
    public int getPhoneType(int simId) {
        return (Integer) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "getPhoneType", false);
    }

    @Override
    public String getSimCountryIso(int simId) {
        return (String) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "getSimCountryIso", false);
    }

    @Override
    public String getSimOperator(int simId) {
        return (String) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "getSimOperator", false);
    }

    @Override
    public String getSimOperatorName(int simId) {
        return (String) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "getSimOperatorName", false);
    }

    @Override
    public String getSimSerialNumber(int simId) {
        return (String) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "getSimSerialNumber", false);
    }

    @Override
    public int getSimState(int simId) {
        return (Integer) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "getSimState", false);
    }

    @Override
    public String getSubscriberId(int simId) {
        return (String) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "getSubscriberId", false);
    }

    @Override
    public String getVoiceMailAlphaTag(int simId) {
        return (String) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "getVoiceMailAlphaTag", false);
    }

    @Override
    public String getVoiceMailNumber(int simId) {
        return (String) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "getVoiceMailNumber", false);
    }

    @Override
    public boolean hasIccCard(int simId) {
        return (Boolean) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "hasIccCard", false);
    }

    @Override
    public boolean isMultiSimEnabled() {
        // Returns false whatever the device reports, so it does not reflect
        // SamsungSystem.isSamsungMultiSimSystem.
        return false;
    }

    @Override
    public boolean isNetworkRoaming(int simId) {
        return (Boolean) ReflectHelper
                .execMethod(getSlotTelephonyManager(simId), "isNetworkRoaming", false);
    }

    @Override
    public void listen(PhoneStateListener listener, int events, int simId) {
        // Only listener and events are passed; the slot is chosen by which per-slot object
        // receives the call.
        Class<?>[] parameterTypes = new Class<?>[]{PhoneStateListener.class, int.class,};
        Object[] parameterValues = new Object[]{listener, events,};
        ReflectHelper.execMethod(getSlotTelephonyManager(simId), "listen", parameterTypes,
                parameterValues, false);
    }
}
