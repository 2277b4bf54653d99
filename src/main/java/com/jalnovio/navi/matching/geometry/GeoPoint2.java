/*
 * A mutable latitude and longitude pair, where the no-argument constructor leaves both coordinates
 * as NaN.
 */
package com.jalnovio.navi.matching.geometry;

public class GeoPoint2
{
	public double lat = Double.NaN;
	public double lng = Double.NaN;

	public GeoPoint2() {
	}
	
	public GeoPoint2(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

}
