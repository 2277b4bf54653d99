/*
 * Implements TelephonyManagerExpand by forwarding per-SIM queries to
 * android.telephony.MSimTelephonyManager through reflection. The constructor fetches the instance
 * once via getDefault. Each query method passes the subscription as a primitive int argument and
 * casts the returned Object to the interface's type. Methods returning int or boolean unbox the
 * result, so a null return ends in NullPointerException. getLogicalSimSlot is the only interface
 * method that makes no reflective call.
 */
package com.autonavi.baselib.os.qualcomm;

import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;

import com.autonavi.baselib.os.TelephonyManagerExpand;
import com.autonavi.baselib.reflect.ReflectException;
import com.autonavi.baselib.reflect.ReflectHelper;

import java.util.List;

public class TelephonyManagerQualcomm implements TelephonyManagerExpand {
    /**
     * MSimTelephonyManager instance from getDefault, shared by every call on this object.
     */
    protected Object instance;

    public TelephonyManagerQualcomm() {
        // getDefault is protected and may be overridden; the override runs during construction,
        // before subclass fields are initialized.
        this.instance = getDefault();
    }

    @Override
    public boolean isMultiSimEnabled() {
        // Takes no subscription. getTelManager calls this method to decide whether to hand out the
        // wrapper at all.
        return (Boolean)ReflectHelper.execMethod(this.instance, "isMultiSimEnabled", false);
    }

    @Override
    public int getCallState(int subscription) {
        // Integer.valueOf boxes the subscription for the Object array, while Integer.TYPE makes
        // the lookup match an int parameter. The same pattern repeats in the getters below.
        return ((Integer)ReflectHelper.execMethod(this.instance, "getCallState", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false)).intValue();
    }

    @Override
    public CellLocation getCellLocation(int subscription) {
        // No unboxing here, so a null CellLocation from the platform is passed through to the
        // caller.
        return (CellLocation)ReflectHelper.execMethod(this.instance, "getCellLocation", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false);
    }

    @Override
    public int getDataActivity(int subscription) {
        return ((Integer)ReflectHelper.execMethod(this.instance, "getDataActivity", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false)).intValue();
    }

    @Override
    public int getDataState(int subscription) {
        return ((Integer)ReflectHelper.execMethod(this.instance, "getDataState", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false)).intValue();
    }

    protected Object getDefault() {
        try {
            // A missing class is rethrown as the unchecked ReflectException. A null getDefault
            // result is returned as is, whereas SmsManagerQualcomm.init rejects it.
            Class clazz = Class.forName("android.telephony.MSimTelephonyManager");
            return ReflectHelper.execMethod(clazz, "getDefault", false);
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e.getMessage(), e);
        }
    }

    @Override
    public String getDeviceId(int subscription) {
        return (String)ReflectHelper.execMethod(this.instance, "getDeviceId", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false);
    }

    @Override
    public String getLine1Number(int subscription) {
        return (String)ReflectHelper.execMethod(this.instance, "getLine1Number", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false);
    }

    @Override
    public List<NeighboringCellInfo> getNeighboringCellInfo(int subscription) {
        // Raw List cast; the element types are not checked.
        return (List)ReflectHelper.execMethod(this.instance, "getNeighboringCellInfo", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false);
    }

    @Override
    public String getNetworkCountryIso(int subscription) {
        return (String)ReflectHelper.execMethod(this.instance, "getNetworkCountryIso", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false);
    }

    @Override
    public String getNetworkOperator(int subscription) {
        return (String)ReflectHelper.execMethod(this.instance, "getNetworkOperator", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false);
    }

    @Override
    public String getNetworkOperatorName(int subscription) {
        return (String)ReflectHelper.execMethod(this.instance, "getNetworkOperatorName", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false);
    }

    @Override
    public int getNetworkType(int subscription) {
        // Returns the platform's network type code unchanged, without any mapping.
        return ((Integer)ReflectHelper.execMethod(this.instance, "getNetworkType", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false)).intValue();
    }

    @Override
    public int getPhoneType(int subscription) {
        return ((Integer)ReflectHelper.execMethod(this.instance, "getPhoneType", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false)).intValue();
    }

    @Override
    public String getSimCountryIso(int subscription) {
        return (String)ReflectHelper.execMethod(this.instance, "getSimCountryIso", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false);
    }

    @Override
    public String getSimOperator(int subscription) {
        return (String)ReflectHelper.execMethod(this.instance, "getSimOperator", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false);
    }

    @Override
    public String getSimOperatorName(int subscription) {
        return (String)ReflectHelper.execMethod(this.instance, "getSimOperatorName", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false);
    }

    @Override
    public String getSimSerialNumber(int subscription) {
        return (String)ReflectHelper.execMethod(this.instance, "getSimSerialNumber", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false);
    }

    @Override
    public int getSimState(int subscription) {
        return ((Integer)ReflectHelper.execMethod(this.instance, "getSimState", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false)).intValue();
    }

    @Override
    public String getSubscriberId(int subscription) {
        return (String)ReflectHelper.execMethod(this.instance, "getSubscriberId", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false);
    }

    @Override
    public String getVoiceMailAlphaTag(int subscription) {
        return (String)ReflectHelper.execMethod(this.instance, "getVoiceMailAlphaTag", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false);
    }

    @Override
    public String getVoiceMailNumber(int subscription) {
        return (String)ReflectHelper.execMethod(this.instance, "getVoiceMailNumber", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false);
    }

    @Override
    public boolean hasIccCard(int subscription) {
        return ((Boolean)ReflectHelper.execMethod(this.instance, "hasIccCard", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false)).booleanValue();
    }

    @Override
    public boolean isNetworkRoaming(int subscription) {
        return ((Boolean)ReflectHelper.execMethod(this.instance, "isNetworkRoaming", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(subscription)}, false)).booleanValue();
    }

    @Override
    public void listen(PhoneStateListener listener, int events, int subscription) {
        // The parameter types must list the listener, the event mask and the subscription in the
        // same order as the arguments for the reflective lookup to succeed.
        ReflectHelper.execMethod(this.instance, "listen", new Class[]{PhoneStateListener.class, Integer.TYPE, Integer.TYPE}, new Object[]{listener, Integer.valueOf(events), Integer.valueOf(subscription)}, false);
    }

    @Override
    public int getLogicalSimSlot(int subscription) {
        // Identity mapping: subscription 1 yields slot 1, and no platform query is made.
        return subscription;
    }
}
