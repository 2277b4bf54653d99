/*
 * Mutable record of one station's name, address, location, active flag, distance and integer code,
 * built with the no-argument constructor and then filled through setters.
 */
package com.qualelin.TV.Station;

public class StationInfo {

	private String name;
	private String address;
	private Coord location;
	private boolean active;
	/**
	 * Distance exactly as the caller sets it; no unit or origin is fixed here.
	 */
	private double distance;
	private int code;

	public void setCode(int code) {
		this.code = code;
	}

	public StationInfo() {

	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLocation(Coord location) {
		this.location = location;
	}

	public Coord getLocation() {
		return location;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getDistance() {
		return distance;
	}
}
