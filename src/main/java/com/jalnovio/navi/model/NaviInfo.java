/*
 * Holds one snapshot of navigation guidance: where the vehicle is, which road it is on and which
 * comes next, how much of the route and the current step remain, and the nearest camera, traffic
 * light, traffic sign and service area. Every member is a plain getter or setter over a private
 * field. None of them checks values, derives one value from another or links one field to another,
 * so whoever fills the object must keep the fields consistent. Int fields read 0 and reference
 * fields read null until their setters run.
 */
package com.jalnovio.navi.model;

import com.jalnovio.navi.geometry.LocatedPoint;

import java.util.List;

/**
 * Instances are mutable and unsynchronized, and the class is final, so it cannot be subclassed.
 */
public final class NaviInfo {

	private int cameraDistance; /* 摄像头距离 */
	private int cameraType; /* 摄像头类型 */
	private String currentRoadName; /* 当前道路名 */
	/**
	 * Read and written through getCoord and setCoord, not through accessors named after the field.
	 */
	private GemoPoint latlng; /* 当前坐标 */
	private int direction; /* 方向 */
	/**
	 * The class only stores this value and applies no range to it.
	 */
	private int curStep;
	private String nextRoadName; /* 下一道路名 */
	private int iconType; /* 转向图标 */
	/**
	 * Stored apart from curStepRetainDistance; nothing here keeps the remaining value at or below
	 * this one.
	 */
	private int curStepDistance;

	private int pathRetainDistance; /* 路径剩余距离 */
	private int pathRetainTime; /* 路径剩余时间 */
	private int naviType; /* 导航状态 */

	private int curStepRetainTime; /* 当前路段剩余时间 */
	private int curStepRetainDistance; /* 当前路段剩余距离 */
	private int trfcLightDistance; /* 红绿灯距离 */
	private GemoPoint trfcLightCoord; /* 红绿灯坐标 */
	private int serviceAreaDistance; /* 服务区距离 */
	/**
	 * Holds the caller's own list. setCameraPointList stores the reference and getCameraPointList
	 * returns the same one, so changes made through either side show up in this object.
	 */
	private List<LocatedPoint> cameraPointList; /* 摄像头信息 */
	/**
	 * Kept apart from cameraPointList; setting one does not touch the other.
	 */
	private GemoPoint cameraCoord; /* 摄像头坐标 */
	private int limitSpeed; /* 道路限速信息 */
	private int trfcsignType; /* 交通标志类型 */
	private GemoPoint trfcsign; /* 交通标志坐标 */
	private int trfcsignDistance; /* 交通标志距离 */

	/**
	 * curLink and curPoint, like curStep, are plain ints with no bounds applied here.
	 */
	private int curLink;
	private int curPoint;

	public int getTrfcsignType() {
		return this.trfcsignType;
	}

	public void setTrfcsignType(int trfcsignType) {
		this.trfcsignType = trfcsignType;
	}

	/**
	 * Set apart from trfcsignType and trfcsignDistance, so a reader can see a new position next to
	 * an older type or distance.
	 */
	public GemoPoint getTrfcsign() {
		return this.trfcsign;
	}

	public void setTrfcsign(GemoPoint trfcsign) {
		this.trfcsign = trfcsign;
	}

	public int getTrfcsignDistance() {
		return this.trfcsignDistance;
	}

	public void setTrfcsignDistance(int trfcsignDistance) {
		this.trfcsignDistance = trfcsignDistance;
	}

	public GemoPoint getCameraCoord() {
		return this.cameraCoord;
	}

	public void setCameraCoord(GemoPoint cameraCoord) {
		this.cameraCoord = cameraCoord;
	}

	public int getCameraDistance() {
		return this.cameraDistance;
	}

	public void setCameraDistance(int cameraDistance) {
		this.cameraDistance = cameraDistance;
	}

	public int getCameraType() {
		return cameraType;
	}

	public void setCameraType(int cameraType) {
		this.cameraType = cameraType;
	}

	/**
	 * Returns the stored point object itself, not a copy.
	 */
	public GemoPoint getCoord() {
		return latlng;
	}

	/**
	 * Accepts null, and getCoord then returns null.
	 */
	public void setCoord(GemoPoint latlng) {
		this.latlng = latlng;
	}

	public int getCurLink() {
		return curLink;
	}

	public void setCurLink(int curLink) {
		this.curLink = curLink;
	}

	public int getCurPoint() {
		return curPoint;
	}

	public void setCurPoint(int curPoint) {
		this.curPoint = curPoint;
	}

	public String getCurrentRoadName() {
		return currentRoadName;
	}

	public void setCurrentRoadName(String currentRoadName) {
		this.currentRoadName = currentRoadName;
	}

	public int getCurStep() {
		return curStep;
	}

	public void setCurStep(int curStep) {
		this.curStep = curStep;
	}

	public void setCurStepDistance(int curStepDistance) {
		this.curStepDistance = curStepDistance;
	}

	public int getCurStepDistance() {
		return this.curStepDistance;
	}

	public int getCurStepRetainDistance() {
		return this.curStepRetainDistance;
	}

	public void setCurStepRetainDistance(int curStepRetainDistance) {
		this.curStepRetainDistance = curStepRetainDistance;
	}

	public int getCurStepRetainTime() {
		return this.curStepRetainTime;
	}

	public void setCurStepRetainTime(int curStepRetainTime) {
		this.curStepRetainTime = curStepRetainTime;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getIconType() {
		return iconType;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public int getLimitSpeed() {
		return this.limitSpeed;
	}

	public void setLimitSpeed(int limitSpeed) {
		this.limitSpeed = limitSpeed;
	}

	public int getNaviType() {
		return naviType;
	}

	public void setNaviType(int naviType) {
		this.naviType = naviType;
	}

	public String getNextRoadName() {
		return nextRoadName;
	}

	public void setNextRoadName(String nextRoadName) {
		this.nextRoadName = nextRoadName;
	}

	public int getPathRetainDistance() {
		return pathRetainDistance;
	}

	public void setPathRetainDistance(int pathRetainDistance) {
		this.pathRetainDistance = pathRetainDistance;
	}

	public int getPathRetainTime() {
		return pathRetainTime;
	}

	public void setPathRetainTime(int pathRetainTime) {
		this.pathRetainTime = pathRetainTime;
	}

	public int getServiceAreaDistance() {
		return this.serviceAreaDistance;
	}

	public void setServiceAreaDistance(int serviceAreaDistance) {
		this.serviceAreaDistance = serviceAreaDistance;
	}

	public void setCameraPointList(List<LocatedPoint> cameraPointList) {
		this.cameraPointList = cameraPointList;
	}

	public List<LocatedPoint> getCameraPointList() {
		return this.cameraPointList;
	}

	public GemoPoint getTrfcLightCoord() {
		return this.trfcLightCoord;
	}

	public void setTrfcLightCoord(GemoPoint trfcLightCoord) {
		this.trfcLightCoord = trfcLightCoord;
	}

	public int getTrfcLightDistance() {
		return this.trfcLightDistance;
	}

	public void setTrfcLightDistance(int trfcLightDistance) {
		this.trfcLightDistance = trfcLightDistance;
	}
}
