/*
 * Detects a Konka dual-SIM device and, as a side effect of that check, builds the shared
 * TelephonyManagerKonka that getTelManager later returns; setContext must be called first, because
 * the manager is built from the static context field.
 */
package com.autonavi.baselib.os.marvell;

import android.content.Context;
import android.os.Build;

import com.autonavi.baselib.os.SystemProperties;
import com.autonavi.baselib.os.TelephonyManagerExpand;
import com.autonavi.baselib.os.marvell.konka.TelephonyManagerKonka;

import java.io.IOException;

public class MarvellSystem {
	private static Context context;
	private static TelephonyManagerExpand telManager;
	//是否为marvell系统
	public static boolean isMarvellSystem(){
	return isKonkaSystem();
	}
	public static void setContext(Context context) {
		MarvellSystem.context = context;
	}

	//获取电话管理类
	public static TelephonyManagerExpand getTelManager(Context context) {
		// Returns the manager cached by isKonkaSystem and ignores the argument; it stays null
		// until a check has found the dual-SIM property set to "true".
		return telManager;
	}

	//是否属于康佳平台
	public static boolean isKonkaSystem() {
		boolean isKonkaSystem = false;
		// The manufacturer match is case-sensitive and a null manufacturer also passes; a failed
		// property read leaves value empty, so the result is false.
		if ((Build.MANUFACTURER == null || Build.MANUFACTURER.equals("KONKA")) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String value = "";
			try {
				value = SystemProperties.getProperty("ro.cmd.DUAL_SIMCARD");
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (value.equals("true")) {
				telManager = new TelephonyManagerKonka(context);
			}
			isKonkaSystem = value.equals("true");
		}
		return isKonkaSystem;
	}
}
