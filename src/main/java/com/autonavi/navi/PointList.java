/*
 * Holds a count, a coordinate array and a GeoPoint array as public fields.
 */
package com.autonavi.navi;

import com.autonavi.minimap.map.GeoPoint;

public class PointList {
	
	public int              m_Num;
	public double           m_Point[];
	public GeoPoint         stackPoint[];
}
