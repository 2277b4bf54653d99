package com.qualelin.truevision;

/**
 * StationInfo描述扎点数据：名称、坐标、半径、标题及描述。
 * */
public class StationInfoOpen {

	/**
	 * Longitude, latitude and elevation are set through x, y and z.
	 */
	private String description;

	private String name;

	private double longitude;

	private double latitude;

	private double elevation;

	private double radius;

	private String title;

	public void setName(String name) {
		this.name = name;
	}

	public void setLongitude(double x) {
		this.longitude = x;
	}

	public void setLatitude(double y) {
		this.latitude = y;
	}

	public void setElevation(double z) {
		this.elevation = z;
	}

	public void setRadius(double r) {
		this.radius = r;
	}

	public void setTitle(String t) {
		this.title = t;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The road the station is on (its name).
	 */
	public String getRoadName() {
		return name;
	}

	public double getLon() {
		return longitude;
	}

	public double getLat() {
		return latitude;
	}
}
