package com.obnofen.internal.maps;

import com.obnofen.internal.maps.model.KLatLng;

/**
 * Great-circle distance and the Web Mercator conversions the map computes with. Mercator x and y
 * run from 0 to 1 over the world, x eastward from -180 degrees and y southward from about 85.05
 * degrees north.
 */
public class KMapUtils {
	public static final double EARTH_RADIUS = 6378137.0;
	public static final double MAX_LATITUDE = 85.0511287798;

	/**
	 * Haversine distance in meters.
	 */
	public static float calculateLineDistance(final KLatLng p1, final KLatLng p2) {
		if (p1 == null || p2 == null) {
			return 0f;
		}
		double lat1 = Math.toRadians(p1.latitude);
		double lat2 = Math.toRadians(p2.latitude);
		double sinLat = Math.sin((lat2 - lat1) / 2);
		double sinLng = Math.sin(Math.toRadians(p2.longitude - p1.longitude) / 2);
		double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLng * sinLng;
		return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	public static double lngToMercatorX(final double longitude) {
		return (longitude + 180.0) / 360.0;
	}

	public static double latToMercatorY(final double latitude) {
		double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
		double sin = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	public static double mercatorXToLng(final double x) {
		return x * 360.0 - 180.0;
	}

	public static double mercatorYToLat(final double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}
}
