/*
 * Holds one step of a route: a start and end index, a toll cost, a charge length, a length, a
 * time, traffic light and camera counts, and the points and links that make up the step. All of
 * these are plain fields behind getters and setters that do no checks.
 */
package com.jalnovio.navi.model;

import java.util.List;

public final class NaviStepInfo {
	/**
	 * startIndex and endIndex are stored as given; nothing here orders them or checks them against
	 * coords.
	 */
	private int startIndex;
	private int endIndex;
	private int tollCost;
	private int chargeLength;
	private int length;
	private int trafficLightNumber;
	private List<GemoPoint> coords;
	/**
	 * Stored by reference. The lengths and times of these links are not added up into length or
	 * time here.
	 */
	private List<NaviLinkInfo> links;
	private int time;
	private int cameraCount;

	public void setTollCost(int tollCost) {
		this.tollCost = tollCost;
	}

	public int getTollCost() {
		return tollCost;
	}

	public int getChargeLength() {
		return chargeLength;
	}

	public void setChargeLength(int chargeLength) {
		this.chargeLength = chargeLength;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public List<GemoPoint> getCoords() {
		return coords;
	}

	public void setCoords(List<GemoPoint> coords) {
		this.coords = coords;
	}

	public List<NaviLinkInfo> getLinks() {
		return links;
	}

	public void setLinks(List<NaviLinkInfo> links) {
		this.links = links;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getTime() {
		return this.time;
	}

	public int getTrafficLightNumber() {
		return trafficLightNumber;
	}

	public void setTrafficLightNumber(int trafficLightNumber) {
		this.trafficLightNumber = trafficLightNumber;
	}

	public void setCameraCount(int cameraCount) {
		this.cameraCount = cameraCount;
	}

	public int getCameraCount() {
		return this.cameraCount;
	}
}
