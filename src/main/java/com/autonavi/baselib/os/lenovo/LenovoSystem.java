/*
 * Detects a Lenovo device on API 21 or later, supplies a TelephonyManagerLenovo for it, and reads
 * a system property to tell whether MTK dual-SIM support is on.
 */
package com.autonavi.baselib.os.lenovo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.autonavi.baselib.os.TelephonyManagerExpand;
import com.autonavi.baselib.reflect.ReflectHelper;

public class LenovoSystem {

	public static boolean isLenovoSystem(){
		if(Build.MANUFACTURER.toLowerCase().equals("lenovo")&&Build.VERSION.SDK_INT>=21){
			return true;
		}
		return false;
	}


	public static TelephonyManagerExpand getTelManager(Context context){
		return new TelephonyManagerLenovo(context);
	}

	/**
	 * Calls the hidden SystemProperties.get by reflection with ro.mtk_gemini_support; only the
	 * exact string "1" gives true, and a missing SystemProperties class is printed and yields
	 * false.
	 */
	public static boolean isLenovoMultiSystem(TelephonyManager tm){
		boolean valir = false;
		String state;
		Class systemPropertiesClazz;
		try {
			systemPropertiesClazz = Class.forName("android.os.SystemProperties");
			state = (String) ReflectHelper.execMethod(systemPropertiesClazz, "get", new Class[]{String.class}, 
					new Object[]{"ro.mtk_gemini_support"}, false);
			if(state.equals("1")){
				valir = true;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return valir;


	}
}
