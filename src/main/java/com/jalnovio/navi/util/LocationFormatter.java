/*
 * Builds a one-line debug text of a Location's position, speed, time, accuracy, altitude and
 * bearing, for example [Longitude:116.4,Latitude:39.9,...].
 */
package com.jalnovio.navi.util;

import android.location.Location;

public final class LocationFormatter {

	public static String toDebugString(Location location) {

		StringBuilder sb = new StringBuilder();
		if (location != null) {
			sb.append("[");
			sb.append("Longitude:" + location.getLongitude());
			sb.append(",");
			sb.append("Latitude:" + location.getLatitude());
			sb.append(",");
			sb.append("speed:" + location.getSpeed());
			sb.append(",");
			sb.append("time:" + location.getTime());
			sb.append(",");
			sb.append("accuracy:" + location.getAccuracy());
			sb.append(",");
			sb.append("altitude:" + location.getAltitude());
			sb.append(",");
			sb.append("bearing:" + location.getBearing());
			sb.append("]");
		} else {
			// A null location yields the text "null" instead of throwing.
			sb.append(String.valueOf((Object) null));
		}
		return sb.toString();
	}

}
