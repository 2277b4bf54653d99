/*
 * Serves per-SIM telephony queries on Konka dual-SIM devices by calling the vendor's SIM-indexed
 * methods, mostly named with a Ds suffix, on the system TelephonyManager through reflection. The
 * constructor stores the context and resolves that service once into the inherited instance field.
 * Every query then forwards simId to the matching method and casts the result back to the Android
 * type.
 */
package com.autonavi.baselib.os.marvell.konka;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.autonavi.baselib.os.qualcomm.TelephonyManagerQualcomm;
import com.autonavi.baselib.reflect.ReflectHelper;

import java.util.List;

public class TelephonyManagerKonka extends TelephonyManagerQualcomm {

	/**
	 * Held only so getDefault can look up the telephony service; while it is null, getDefault
	 * returns null.
	 */
	Context context = null;
	public TelephonyManagerKonka(Context context) {
		// The context must be assigned before getDefault runs, since getDefault reads it; with a
		// null context, instance ends up null and every later reflective call targets null.
		this.context = context;
		instance = getDefault();
	}
	@Override
	protected Object getDefault() {
		Object telephonyManager = null;
		if(context!=null){
			telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager;
	}
	
	@Override
	public int getCallState(int simId) {
		int state = 0;
		// Each query has this shape: look up the named method taking one int on instance, pass
		// simId, and cast the result; int and boolean results come back as wrappers and are
		// unboxed, so the call must yield a non-null value.
		state = (Integer) ReflectHelper.execMethod(instance, "getCallStateDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return state;
	}
	@Override
	public CellLocation getCellLocation(int simId) {
		CellLocation cellLocation = null;
		cellLocation = (CellLocation) ReflectHelper.execMethod(instance, "getCellLocationDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return cellLocation;
	}
	@Override
	public int getDataActivity(int simId) {
		int activity = TelephonyManager.DATA_ACTIVITY_NONE;
		activity = (Integer) ReflectHelper.execMethod(instance, "getDataActivityDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return activity;
	}
	@Override
	public int getDataState(int simId) {
		int state = TelephonyManager.DATA_DISCONNECTED;
		state = (Integer) ReflectHelper.execMethod(instance, "getDataStateDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return state;
	}
	@Override
	public String getDeviceId(int simId) {
		String deviceId = null;
		// String results are cast without unboxing, so a null from the vendor method is passed
		// straight to the caller.
		deviceId = (String) ReflectHelper.execMethod(instance, "getDeviceIdDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return deviceId;
	}
	@Override
	public String getLine1Number(int simId) {
		String lignumber = null;
		lignumber = (String) ReflectHelper.execMethod(instance, "getLine1NumberDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return lignumber;
	}
	@SuppressWarnings("unchecked")
	@Override
	public List<NeighboringCellInfo> getNeighboringCellInfo(int simId) {
		// The generic cast is not checked at runtime, so the element type of the returned list
		// rests on the vendor method.
		List<NeighboringCellInfo> cellList = null;
		cellList = (List<NeighboringCellInfo>) ReflectHelper.execMethod(instance, "getNeighboringCellInfoDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return cellList;
	}
	@Override
	public String getNetworkCountryIso(int simId) {
		String networkCountryIso = null;
		networkCountryIso = (String) ReflectHelper.execMethod(instance, "getNetworkCountryIsoDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return networkCountryIso;
	}
	@Override
	public String getNetworkOperator(int simId) {
		String networkOperator = null;
		networkOperator = (String) ReflectHelper.execMethod(instance, "getNetworkOperatorDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return networkOperator;
	}
	@Override
	public String getNetworkOperatorName(int simId) {
		String networkOperatorName = null;
		networkOperatorName = (String) ReflectHelper.execMethod(instance, "getNetworkOperatorNameDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return networkOperatorName;
	}
	@Override
	public int getNetworkType(int simId) {
		int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		// For example, getNetworkType(1) invokes instance.getNetworkTypeDs(1) and returns its
		// Integer as an int.
		networkType = (Integer) ReflectHelper.execMethod(instance, "getNetworkTypeDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return networkType;
	}
	@Override
	public int getPhoneType(int simId) {
		int phoneType = TelephonyManager.PHONE_TYPE_NONE;
		// Unlike its neighbours, this looks up getPhoneType with an int parameter and no Ds
		// suffix, so it depends on an int overload of that name existing on instance.
		phoneType = (Integer) ReflectHelper.execMethod(instance, "getPhoneType", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return phoneType;
	}
	@Override
	public String getSimCountryIso(int simId) {
		String simCountryIso = null;
		simCountryIso = (String) ReflectHelper.execMethod(instance, "getSimCountryIsoDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return simCountryIso;
	}
	@Override
	public String getSimOperator(int simId) {
		String simOperator = null;
		simOperator = (String) ReflectHelper.execMethod(instance, "getSimOperatorDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return simOperator;
	}
	@Override
	public String getSimOperatorName(int simId) {
		String simOperatorName = null;
		simOperatorName = (String) ReflectHelper.execMethod(instance, "getSimOperatorNameDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return simOperatorName;
	}
	@Override
	public String getSimSerialNumber(int simId) {
		String simSerialNumber = null;
		simSerialNumber = (String) ReflectHelper.execMethod(instance, "getSimSerialNumberDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return simSerialNumber;
	}
	@Override
	public int getSimState(int simId) {
		int simState = TelephonyManager.SIM_STATE_UNKNOWN;
		simState = (Integer) ReflectHelper.execMethod(instance, "getSimStateDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return simState;
	}
	@Override
	public String getSubscriberId(int simId) {
		String subscriberId = null;
		subscriberId = (String) ReflectHelper.execMethod(instance, "getSubscriberIdDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return subscriberId;
	}
	@Override
	public String getVoiceMailAlphaTag(int simId) {
		String voiceMailAlphaTag = null;
		voiceMailAlphaTag = (String) ReflectHelper.execMethod(instance, "getVoiceMailAlphaTagDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return voiceMailAlphaTag;
	}
	@Override
	public String getVoiceMailNumber(int simId) {
		String voiceMailNumber = null;
		voiceMailNumber = (String) ReflectHelper.execMethod(instance, "getVoiceMailNumberDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return voiceMailNumber;
	}
	@Override
	public boolean hasIccCard(int simId) {
		boolean hasIccCard = false;
		hasIccCard = (Boolean) ReflectHelper.execMethod(instance, "hasIccCardDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return hasIccCard;
	}
	@Override
	public boolean isNetworkRoaming(int simId) {
		boolean isNetRoaming = false;
		isNetRoaming = (Boolean) ReflectHelper.execMethod(instance, "isNetworkRoamingDs", 
				new Class[]{int.class}, new Object[]{simId}, false);
		return isNetRoaming;
	}
	@Override 
	public void listen(PhoneStateListener listener, int events,int subId){
		// Passes the subscription id as a third int argument to a three-parameter listen on
		// instance; any return value is discarded, so the outcome of registration is not reported.
		ReflectHelper.execMethod(instance, "listen", 
				new Class[]{PhoneStateListener.class,int.class,int.class},
				new Object[]{listener,events,subId}, false);
	}
}
