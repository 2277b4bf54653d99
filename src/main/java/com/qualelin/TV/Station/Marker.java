/*
 * Mutable holder for one map marker: a title, a latitude and a longitude as doubles, and an
 * integer index, each read and written through plain getters and setters without validation.
 */
package com.qualelin.TV.Station;

public class Marker {

	private String title;
	private double latitude;
	private double longitude;
	private int index;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
