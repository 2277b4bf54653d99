/*
 * Holds one camera point's type, speed limit, distance and coordinate as plain mutable fields,
 * each set and read through its own accessor pair with no checks. NaviInfo keeps a list of these
 * objects.
 */
package com.obnofen.api.navi.model;

public class MapCameraPointInfo {
	private int cameraType;
	private int cameraLimitSpeed;
	private int cameraDistance;
	private NaviLatLng cameraCoordinate;
	public void setCameraType(int type){
		this.cameraType=type;
	}
	
	public int getCameraType(){
		return cameraType;
	}
	
	public void setCameraLimitSpeed(int speed){
		this.cameraLimitSpeed=speed;
	}
	
	public int getCameraLimitSpeed(){
		return cameraLimitSpeed;
	}
	
	public void setCameraDistance(int distance){
		this.cameraDistance=distance;
	}
	
	public int getCameraDistance(){
		return cameraDistance;
	}
	
	/**
	 * Stores the caller's reference itself, not a copy, and a null argument is kept as null.
	 */
	public void setCameraCoordinate(NaviLatLng latlng){
		this.cameraCoordinate=latlng;
	}
	
	public NaviLatLng getCameraCoordinate(){
		return cameraCoordinate;
	}
}
