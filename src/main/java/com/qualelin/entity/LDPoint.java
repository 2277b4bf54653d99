package com.qualelin.entity;

/**
 * A point on the map with the street view data type found there (0 when there is none).
 */
public class LDPoint {
	private double longitude;
	private double latitude;
	private int dataType;

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getDataType() {
		return dataType;
	}

	public void setType(int dataType) {
		this.dataType = dataType;
	}
}
