/*
 * Holds a latitude and longitude, which are exposed through getters only.
 */
package com.qualelin.entity;

public class LDRoutePoint {

	
	private double latitude;

	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

}
