package com.valvatec.explain.help;

import android.location.Location;

import java.util.LinkedHashMap;
import java.util.Map;

public class Util {
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * 按顺序把 keys 和 values 配成请求参数
	 */
	public static Map<String, String> generateParams(String[] keys, String... values) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 0; i < keys.length && i < values.length; i++) {
			params.put(keys[i], values[i] == null ? "" : values[i]);
		}
		return params;
	}

	public static boolean isValidLocation(Location location) {
		return location != null && (location.getLatitude() != 0 || location.getLongitude() != 0);
	}

	/**
	 * 两点间的球面距离（米）
	 */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}
}
