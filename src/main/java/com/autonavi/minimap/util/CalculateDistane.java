/*
 * Measures the distance between two points given in level-20 pixel coordinates, and formats the
 * distance from the latest GPS fix to a target as display text, returning null when there is no
 * fix or the distance is zero.
 */
package com.autonavi.minimap.util;

import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;

public class CalculateDistane {

	public static int calcDist(int x1, int y1, int x2, int y2) {
		int dist = 0;

		ProjectionUtil projection = new ProjectionUtil();

		// Both points are converted at zoom level 20, so the inputs must be level-20 pixel
		// coordinates; the latitude (y) is passed before the longitude (x).
		CDPoint point1 = VirtualEarthProjection.PixelsToLatLong(x1, y1, 20);  //将像素坐标转换成dpoint坐标
		CDPoint point2 = VirtualEarthProjection.PixelsToLatLong(x2, y2, 20);

		dist = projection.ComputeFormCD(point1.y, point1.x, point2.y,
				point2.x); //计算距离
		return dist;
	}

	/*当前点与目标点的距离*/
	public static String calDistanceStr(int nLon, int nLat) {
		GeoPoint currentPos = GpsController.instance().getLatestLocation();
		int distance = 0;
		if (currentPos != null) {
			distance = CalculateDistane.calcDist(currentPos.x, currentPos.y, nLon, nLat);
		}
		return (distance > 0) ? MapUtil.getLengDesc(distance) : null;
	}


	/*重新计算距离*/
	public static String calDistanceStr(POI poi) {
		GeoPoint currentPos = GpsController.instance().getLatestLocation();
		// Reset first so a POI keeps no stale distance when there is no location fix.
		poi.mDistance = 0;
		if (currentPos != null) {
			poi.mDistance = CalculateDistane.calcDist(currentPos.x, currentPos.y, poi.getX(), poi.getY());
		}
		return (poi.mDistance > 0) ? MapUtil.getLengDesc(poi.mDistance) : null;
	}

}
