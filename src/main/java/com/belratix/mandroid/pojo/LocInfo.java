/*
 * Holds one process-wide latitude and longitude in static fields, read through static getters.
 */
package com.belratix.mandroid.pojo;

/**
 * 位置和经纬度信息实体。
 */
public class LocInfo {
	private static double latitude;
	private static double longitude;

	public static double getLatitude() {
		return latitude;
	}

	public static double getLongitude() {
		return longitude;
	}

}
