package com.autonavi.jalnovio.util;

import com.obnofen.api.navi.model.NaviLatLng;

/**
 * 地理计算
 */
public class PubFunction {

	/**
	 * 从start指向end的方向角，正北为0，顺时针，范围[0, 360)
	 */
	public static double GetLineAngle(NaviLatLng start, NaviLatLng end) {
		double dx = (end.getLongitude() - start.getLongitude()) * Math.cos(Math.toRadians(start.getLatitude()));
		double dy = end.getLatitude() - start.getLatitude();
		double angle = Math.toDegrees(Math.atan2(dx, dy));
		return angle < 0 ? angle + 360 : angle;
	}
}
