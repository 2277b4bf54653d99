/*
 * Computes the haversine great-circle distance in metres between two latitude/longitude points on
 * a 6378137 m sphere, returned as an int.
 */
package com.zenvivio.utils;

public class MapTools {

	private static double EARTH_RADIUS = 6378137.0;

	public static int distanceByLngLat(double lat1, double lng1, double lat2,
			double lng2) {

		double radLat1 = (lat1 * Math.PI / 180.0);
		double radLat2 = (lat2 * Math.PI / 180.0);

		double a = radLat1 - radLat2;
		double b = (lng1 * Math.PI / 180.0) - (lng2 * Math.PI / 180.0);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)

		+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));

		s = s * EARTH_RADIUS;

		// Rounds to six decimals, then the int cast truncates, so 1234.5678 m becomes 1234.
		s = Math.round(s * 1000000);
		s = s / 1000 / 1000;
		double res = s;
		return (int) res;
	}

}
