/*
 * Keeps process-wide location state in static fields; addBearing records each heading and updates
 * stableBearing only when it is within 15 of the oldest bearing kept.
 */
package com.zenvivio.entity.geo;

import java.util.LinkedList;
import java.util.List;

public class MyLocationInfo {
	public static int cityId = 1;
	public static String areaCode = "010";
	public static float accuracy;
	public static int mode = 1;

	private static List<BearBean> bearingHistory = new LinkedList<BearBean>();
	// 最新的方向
	public static double latestBearing = 0;

	// 与保留记录中最早的方向相差小于15时才更新
	public static double stableBearing = 0;

	public static double longitude, latitude;

	public static void addBearing(double position) {
		latestBearing = position;
		long time = System.currentTimeMillis();
		bearingHistory.add(new BearBean(position, time));
		// 丢弃超过3.5秒的记录，至少保留2条
		while (bearingHistory.size() > 2
				&& time - bearingHistory.get(0).timeMillis > 3500) {
			bearingHistory.remove(0);
		}
		if (Math.abs(position - (bearingHistory.get(0).position)) < 15) {
			stableBearing = position;
		}
	}

	public static int radius = 200;

	private MyLocationInfo() {
	};

}
