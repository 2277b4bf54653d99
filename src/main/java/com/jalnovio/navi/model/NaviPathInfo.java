/*
 * Holds one planned route as a set of independent values: identifiers, the main road names, the
 * full list of points, waypoints with an index array, the start, end and center points, the list
 * of steps, and route-wide totals for length, time, tolls, taxi cost, traffic lights and cameras.
 * Each value has one private field and plain accessors that do no checks. Nothing here derives one
 * total from another or from the steps.
 */
package com.jalnovio.navi.model;

import java.util.List;

public final class NaviPathInfo {
	/**
	 * Leaves every int at 0 and every reference null; all values come from the setters.
	 */
	public NaviPathInfo() {

	}

	private int pathID;
	private List<String> mainRoads;
	/** 高速的长度 */
	private int tollLength;
	private String promptInfo;
	private List<GemoPoint> coordList;
	private List<GemoPoint> wayPoint;
	/**
	 * Stored and returned as the same array, so a caller who writes into it changes this object.
	 */
	private int[] wayPointIndex;
	private GemoPoint centerForPath;
	private GemoPoint startPoint;
	private GemoPoint endPoint;
	/**
	 * Kept by reference, so changes made through getSteps or through the caller's list are visible
	 * here.
	 */
	private List<NaviStepInfo> steps;
	/**
	 * Set apart from steps; nothing here keeps it equal to steps.size().
	 */
	private int stepsCount;
	private int tollCost;
	private int taxiCost;
	private int allLength;
	private int allTime;
	private int trafficLightCount;
	private int cameraCount;
	/**
	 * strategy and naviStrategy are two separate fields with their own accessors. setStrategy
	 * never touches naviStrategy, and setNaviStrategy never touches strategy.
	 */
	private int strategy;
	private int naviStrategy;
	/* 导航模式 */
	private int naviType;

	private String pathKey;

	public int getPathID() {
		return pathID;
	}

	public void setPathID(int pathID) {
		this.pathID = pathID;
	}

	public String getPromptInfo() {
		return promptInfo;
	}

	public void setPromptInfo(String promptInfo) {
		this.promptInfo = promptInfo;
	}

	public List<String> getMainRoads() {
		return mainRoads;
	}

	public void setMainRoads(List<String> mainRoads) {
		this.mainRoads = mainRoads;
	}

	public int getTollLength() {
		return tollLength;
	}

	public void setTollLength(int tollLength) {
		this.tollLength = tollLength;
	}

	public void setAllTime(int allTime) {
		this.allTime = allTime;
	}

	public void setCenterForPath(GemoPoint centerForPath) {
		this.centerForPath = centerForPath;
	}

	public void setCoordList(List<GemoPoint> coordList) {
		this.coordList = coordList;
	}

	public void setWayPoint(List<GemoPoint> wayPoint) {
		this.wayPoint = wayPoint;
	}

	public void setWayPointIndex(int[] wayPointIndex) {
		this.wayPointIndex = wayPointIndex;
	}

	public void setStartPoint(GemoPoint startPoint) {
		this.startPoint = startPoint;
	}

	public void setEndPoint(GemoPoint endPoint) {
		this.endPoint = endPoint;
	}

	public void setSteps(List<NaviStepInfo> steps) {
		this.steps = steps;
	}

	public void setStepsCount(int stepsCount) {
		this.stepsCount = stepsCount;
	}

	public void setTollCost(int tollCost) {
		this.tollCost = tollCost;
	}

	public void setTaxiCost(int taxiCost) {
		this.taxiCost = taxiCost;
	}

	public void setAllLength(int allLength) {
		this.allLength = allLength;
	}

	public void setTrafficLightCount(int trafficLightCount) {
		this.trafficLightCount = trafficLightCount;
	}

	public void setCameraCount(int cameraCount) {
		this.cameraCount = cameraCount;
	}

	public void setNaviType(int naviType) {
		this.naviType = naviType;
	}

	public int getNaviType() {
		return naviType;
	}

	public void setPathKey(String pathKey) {
		this.pathKey = pathKey;
	}

	public String getPathKey() {
		return this.pathKey;
	}

	/**
	 * Writes naviStrategy even though its parameter is named strategy; the strategy field is left
	 * as it was.
	 */
	public void setNaviStrategy(int strategy) {
		this.naviStrategy = strategy;
	}

	public int getAllLength() {
		return allLength;
	}

	public int getAllTime() {
		return allTime;
	}

	public GemoPoint getCenterForPath() {
		return centerForPath;
	}

	public List<GemoPoint> getCoordList() {
		return coordList;
	}

	public List<GemoPoint> getWayPoint() {
		return wayPoint;
	}

	public int[] getWayPointIndex() {
		return wayPointIndex;
	}

	public GemoPoint getStartPoint() {
		return startPoint;
	}

	public GemoPoint getEndPoint() {
		return endPoint;
	}

	public List<NaviStepInfo> getSteps() {
		return steps;
	}

	public int getStepsCount() {
		return stepsCount;
	}

	public int getTrafficLightCount() {
		return trafficLightCount;
	}

	public int getCameraCount() {
		return cameraCount;
	}

	public int getTollCost() {
		return tollCost;
	}

	public int getTaxiCost() {
		return taxiCost;
	}

	public void setStrategy(int strategy) {
		this.strategy = strategy;
	}

	public int getStrategy() {
		return strategy;
	}

	public int getNaviStrategy() {
		return naviStrategy;
	}
}
