/*
 * Describes one road link of a route: its name, length, class and type, whether it has traffic
 * lights, its time and the points along it. Each value sits in a private field behind a getter and
 * setter that do no checks.
 */
package com.jalnovio.navi.model;

import java.util.List;

public final class NaviLinkInfo {
	private String roadName; /* 路名 */
	private int length; /* 路段长度 */
	/**
	 * The list passed to setCoords is stored as is, and getCoords returns that same list.
	 */
	private List<GemoPoint> coords;
	private int roadClass; /* 道路等级 */
	private int roadType; /* 道路类型 */
	private boolean trafficLights; /* 是否存在红绿灯 */
	private int time; /* 时间 */

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public int getLength() {
		return this.length;
	}

	public void setLength(final int length) {
		this.length = length;
	}

	public List<GemoPoint> getCoords() {
		return coords;
	}

	public void setCoords(List<GemoPoint> coords) {
		this.coords = coords;
	}

	public int getRoadClass() {
		return roadClass;
	}

	public void setRoadClass(int roadClass) {
		this.roadClass = roadClass;
	}

	public int getRoadType() {
		return roadType;
	}

	public void setRoadType(int roadType) {
		this.roadType = roadType;
	}

	/**
	 * A boolean getter named with get rather than is; it reads false until set.
	 */
	public boolean getTrafficLights() {
		return trafficLights;
	}

	public void setTrafficLights(boolean trafficLights) {
		this.trafficLights = trafficLights;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
