/*
 * Reads telephony state for one SIM on Samsung devices from API 21 on. Most queries call a static
 * method of Samsung's MultiSimManager and pass simId directly as the slot, which is why
 * getLogicalSimSlot returns its input unchanged. getCellLocation and getNeighboringCellInfo
 * instead use the platform TelephonyManager from the Context held by TelephonyManagerEx, so simId
 * has no effect on them. The constructor's Context is not kept; the only state is the cached Class
 * object.
 */
package com.autonavi.baselib.os.samsung;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.baselib.os.TelephonyManagerExpand;
import com.autonavi.baselib.reflect.ReflectHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TelephonyManagerSamsungL implements TelephonyManagerExpand {
    private static final Logger LOG =  LoggerFactory.getLogger(TelephonyManagerSamsungL.class.getSimpleName());
    private Class<?> multiSimManagerClass;

    public TelephonyManagerSamsungL(Context context) {}

    @Override
    public int getLogicalSimSlot(int simId) {
        // The identity mapping: simId 1 is slot 1, because the Samsung class takes the slot index
        // directly.
        return simId;
    }
    /**
     * The simId argument is ignored. The class is resolved once and cached; on failure null is
     * returned and the next call tries again.
     */
    private Class<?> getMultiSimManagerClass(int simId){
        Class<?> clazz=null;
        try {
            if (multiSimManagerClass == null) {
                multiSimManagerClass = Class.forName("com.samsung.android.telephony.MultiSimManager");
            }
            clazz=multiSimManagerClass;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }
    @Override
    public int getCallState(int simId) {
        // Integer and Boolean results are unboxed, so a null result from the Samsung method throws
        // in the caller.
        return (Integer)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"getCallState",new Class[]{int.class},new Object[]{simId},false);
    }

    @Override
    public CellLocation getCellLocation(int simId) {
        // Requires TelephonyManagerEx to hold a context, because a null context throws here. The
        // location comes from the platform service for whichever SIM it reports on, whatever simId
        // is.
        TelephonyManager tm = (TelephonyManager) TelephonyManagerEx.getContext().getSystemService(Context.TELEPHONY_SERVICE);
         return tm.getCellLocation();
    }

    @Override
    public int getDataActivity(int simId) {
       return (Integer)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"getDataActivity",new Class[]{int.class},new Object[]{simId},false);
    }

   @Override
    public int getDataState(int simId) {
        return (Integer)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"getDataState",new Class[]{int.class},new Object[]{simId},false);
    }

    @Override
    public String getDeviceId(int simId) {
        String str = (String)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"getDeviceId",new Class[]{int.class},new Object[]{simId},false);
        // Falls back to the other slot, for example 0 to 1 and 1 to 0. Since
        // getMultiSimManagerClass ignores its argument, only the value passed to getDeviceId
        // changes the slot. The fallback is returned even if it is null.
        if (str == null){
            str = (String)ReflectHelper.execMethod(getMultiSimManagerClass((simId+1)%2),"getDeviceId",new Class[]{int.class},new Object[]{(simId+1)%2},false);
            return str;
        }else{
            return str;
        }
    }

    @Override
    public String getLine1Number(int simId) {
        return (String)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"getLine1Number",new Class[]{int.class},new Object[]{simId},false);
    }

    @Override
    public List<NeighboringCellInfo> getNeighboringCellInfo(int simId) {
        // Like getCellLocation, this ignores simId and depends on the context held by
        // TelephonyManagerEx.
        TelephonyManager tm = (TelephonyManager) TelephonyManagerEx.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        List<NeighboringCellInfo> lst = null;
        lst = tm.getNeighboringCellInfo();
        return lst;
    }

    @Override
    public String getNetworkCountryIso(int simId) {
       return (String)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"getNetworkCountryIso",new Class[]{int.class},new Object[]{simId},false);
    }

    @Override
    public String getNetworkOperator(int simId) {
       return (String)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"getNetworkOperator",new Class[]{int.class},new Object[]{simId},false);
    }

    @Override
    public String getNetworkOperatorName(int simId) {
        return (String)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"getNetworkOperatorName",new Class[]{int.class},new Object[]{simId},false);
    }

    @Override
    public int getNetworkType(int simId) {
     return (Integer)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"getNetworkType",new Class[]{int.class},new Object[]{simId},false);
    }

   @Override
    public int getPhoneType(int simId) {
        // The Samsung method queried here is named getCurrentPhoneType, not getPhoneType.
        return (Integer)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"getCurrentPhoneType",new Class[]{int.class},new Object[]{simId},false);
    }

    @Override
    public String getSimCountryIso(int simId) {
      return (String)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"getSimCountryIso",new Class[]{int.class},new Object[]{simId},false);
    }

    @Override
    public String getSimOperator(int simId) {
         return (String)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"getSimOperator",new Class[]{int.class},new Object[]{simId},false);
    }

    @Override
    public String getSimOperatorName(int simId) {
        return (String)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"getSimOperatorName",new Class[]{int.class},new Object[]{simId},false);
    }

    @Override
    public String getSimSerialNumber(int simId) {
        return (String)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"getSimSerialNumber",new Class[]{int.class},new Object[]{simId},false);
    }

    @Override
    public int getSimState(int simId) {
        LOG.debug("com.autonavi.jalnovio not mtk getSimState");
        return (Integer)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"getSimState",new Class[]{int.class},new Object[]{simId},false);
    }

   @Override
    public String getSubscriberId(int simId) {
        return (String)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"getSubscriberId",new Class[]{int.class},new Object[]{simId},false);
    }

    @Override
    public String getVoiceMailAlphaTag(int simId) {
        return (String)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"getVoiceMailAlphaTag",new Class[]{int.class},new Object[]{simId},false);
    }

    @Override
    public String getVoiceMailNumber(int simId) {
        return (String)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"getVoiceMailNumber",new Class[]{int.class},new Object[]{simId},false);
    }

  @Override
    public boolean hasIccCard(int simId) {
        return (Boolean)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"hasIccCard",new Class[]{int.class},new Object[]{simId},false);
    }

   @Override
    public boolean isNetworkRoaming(int simId) {
        return (Boolean)ReflectHelper.execMethod(getMultiSimManagerClass(simId),"isNetworkRoaming",new Class[]{int.class},new Object[]{simId},false);
    }

    @Override
    public void listen(PhoneStateListener listener, int events, int simId) {
        // Unlike every other query, no simId is passed. The static listen receives only the
        // listener and events, so simId does not affect which SIM is observed.
        Class<?>[] parameterTypes = new Class<?>[]{PhoneStateListener.class, int.class,};
        Object[] parameterValues = new Object[]{listener, events,};
        ReflectHelper.execMethod(getMultiSimManagerClass(simId), "listen",
                parameterTypes, parameterValues, false);
    }

    @Override
    public boolean isMultiSimEnabled() {
        // Returns false whatever the device reports, matching the pre-21 helper.
        return false;
    }
}
