/*
 * Shifts a longitude/latitude pair by a computed offset when it lies inside a fixed bounding box,
 * and returns it unchanged outside the box. isOutsideChina picks the branch. applyOffset centres
 * the point on 105, 35 and gets raw offsets from transformLatitude and transformLongitude. It then
 * turns them into degrees with the ellipsoid constants below.
 */
package com.jalnovio.navi.locservice;

public final class CoordinateTransform {

	static double xPi = Math.PI * 3000.0 / 180.0;
	static double pi = Math.PI;
	static double semiMajorAxis = 6378245.0;
	static double ee = 0.00669342162296594323;

	/**
	 * 
	 * @param lng 原始经度
	 * @param lat 原始纬度
	 * @return 偏移结果
	 */
	public static double[] applyOffset(double lng, double lat) {
		double lngOffset = 0.0;
		double glngOffset = 0.0;
		double glatOffset = 0.0;
		double latOffset;
		double brad;
		double[] result;


		// Example: (116.4, 39.9) is inside the box, so lngOffset = 11.4 and latOffset = 4.9 feed
		// both series.
		if (!isOutsideChina(lng, lat)) {
			lngOffset = lng - 105.0;
			latOffset = lat - 35.0;
			glatOffset = transformLatitude(lngOffset, latOffset);
			glngOffset = transformLongitude(lngOffset, latOffset);

			// magic becomes 1 - ee*sin^2(lat). The latitude divisor is
			// semiMajorAxis*(1-ee)/magic^1.5 and the longitude divisor is
			// semiMajorAxis/sqrt(magic)*cos(lat), each scaled by pi/180, so the raw offsets come
			// out in degrees.
			brad = lat / 180.0 * pi;
			double magic = Math.sin(brad);
			magic = 1.0 - ee * magic * magic;
			double sqrtSagic = Math.sqrt(magic);
			glatOffset = glatOffset * 180.0
					/ ((semiMajorAxis * (1.0 - ee)) / (magic * sqrtSagic) * pi);
			glngOffset = glngOffset * 180.0
					/ (semiMajorAxis / sqrtSagic * Math.cos(brad) * pi);
			// Index 0 is always longitude and index 1 latitude, in both branches.
			result = new double[] { lng + glngOffset, lat + glatOffset };
		} else {
			result = new double[] { lng, lat };
		}
		return result;
	}

	/**
	 * 转换纬度方向偏移量
	 * 
	 * @param lngOffset
	 * @param latOffset
	 * @return 纬度方向偏移量
	 */
	public static double transformLatitude(double lngOffset, double latOffset) {
		double ret = -100.0 + 2.0 * lngOffset + 3.0 * latOffset + 0.2 * latOffset
				* latOffset + 0.1 * lngOffset
				* latOffset + 0.2 * Math.sqrt(Math.abs(lngOffset));
		ret += (20.0 * Math.sin(6.0 * lngOffset * pi) + 20.0 * Math
				.sin(2.0 * lngOffset * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(latOffset * pi) + 40.0 * Math.sin(latOffset / 3.0 * pi)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(latOffset / 12.0 * pi) + 320 * Math.sin(latOffset
						* pi / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	/**
	 * 转换经度方向偏移量
	 * 
	 * @param lngOffset
	 * @param latOffset
	 * @return 经度方向偏移量
	 */
	public static double transformLongitude(double lngOffset, double latOffset) {
		double ret = 300.0 + lngOffset + 2.0 * latOffset + 0.1 * lngOffset
				* lngOffset + 0.1 * lngOffset * latOffset + 0.1 * Math.sqrt(Math.abs(lngOffset));
		ret += (20.0 * Math.sin(6.0 * lngOffset * pi) + 20.0 * Math
				.sin(2.0 * lngOffset * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(lngOffset * pi) + 40.0 * Math.sin(lngOffset / 3.0 * pi)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(lngOffset / 12.0 * pi) + 300.0 * Math.sin(lngOffset
						/ 30.0 * pi)) * 2.0 / 3.0;
		return ret;
	}

	/**
	 * Both bounds are strict, so a point exactly on an edge, such as lng 72.004, counts as inside
	 * and gets offset.
	 */
	public static boolean isOutsideChina(double lng, double lat) {
		// China area - rough and slightly larger
		if (lng < 72.004 || lng > 137.8347) {

			return true;
		}

		if (lat < 0.8293 || lat > 55.8271) {
			return true;
		}

		return false;
	}
}
