package com.autonavi.minimap.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 终端信息（机型、屏幕、信号、位置、启动/退出时间），作为请求的cifa参数上报
 */
public class DeviceInfo {

	private static Context sContext;
	private static int sStrength;
	/** 最近定位的经纬度（百万分之一度） */
	private static int sLongitude;
	private static int sLatitude;
	private static long sStartTime;
	private static long sStopTime;

	public DeviceInfo(Context context) {
		sContext = context.getApplicationContext();
	}

	public static void setLocation(int longitude, int latitude) {
		sLongitude = longitude;
		sLatitude = latitude;
	}

	/**
	 * @return "wifi"、"mobile"等，无网络时为null
	 */
	public static String getNetType() {
		if (sContext == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? null : info.getTypeName().toLowerCase();
	}

	public void setStrength(int strength) {
		sStrength = strength;
	}

	public void setStartTime() {
		sStartTime = System.currentTimeMillis();
	}

	public void setStopTime() {
		sStopTime = System.currentTimeMillis();
	}

	@Override
	public String toString() {
		DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
		String info = Build.MODEL + "," + Build.VERSION.RELEASE + "," + dm.widthPixels + "*" + dm.heightPixels
				+ "," + sStrength + "," + sLongitude + "," + sLatitude + "," + sStartTime + "," + sStopTime;
		try {
			return URLEncoder.encode(info, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return info;
		}
	}
}
