/*
 * Queries Android system services for two states: whether any network whose type name is WIFI is
 * connected, and whether the GPS location provider is enabled in settings.
 */
package com.zenvivio.utils;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DzyNetworkTools {
	/**
	 * 判断Wifi是否处于激活状态
	 */
	public static boolean isWiFiActive(Activity context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				// Returns on the first connected WIFI entry; a missing ConnectivityManager or a
				// null info array yields false.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getTypeName().equals("WIFI")
							&& info[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 判断GPS是否在设置中开启
	 */
	public static boolean isOpenGPSSettings(Activity context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}
}
