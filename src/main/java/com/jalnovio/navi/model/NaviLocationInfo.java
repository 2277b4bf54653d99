/*
 * Holds one positioning fix: its time, coordinates, altitude, speed, bearing, accuracy and a match
 * status, all starting at 0.
 */
package com.jalnovio.navi.model;

import com.obnofen.api.navi.model.NaviLatLng;

/**
 * 定位的导航模型。
 */
public final class NaviLocationInfo {
	private long mTime = 0;
	private double mLatitude = 0;
	private double mLongitude = 0;
	private double mAltitude = 0;
	private float mSpeed = 0;
	private float mBearing = 0;
	private float mAccuracy = 0;
	private int matchStatus = 0;

	public float getAccuracy() {
		return mAccuracy;
	}

	public void setAccuracy(float mAccuracy) {
		this.mAccuracy = mAccuracy;
	}

	public double getAltitude() {
		return mAltitude;
	}

	public void setAltitude(double mAltitude) {
		this.mAltitude = mAltitude;
	}

	public float getBearing() {
		return mBearing;
	}

	public void setBearing(float mBearing) {
		this.mBearing = mBearing;
	}

	/**
	 * Builds a new NaviLatLng on each call from the stored latitude and longitude, so editing the
	 * result never changes this object.
	 */
	public NaviLatLng getCoord() {
		return new NaviLatLng(mLatitude, mLongitude);
	}

	/**
	 * Copies the two values out rather than keeping the argument; a null argument fails with a
	 * NullPointerException.
	 */
	public void setCoord(NaviLatLng lng) {
		this.mLatitude = lng.getLatitude();
		this.mLongitude = lng.getLongitude();
	}

	public int getMatchStatus() {
		return matchStatus;
	}

	public void setMatchStatus(int matchStatus) {
		this.matchStatus = matchStatus;
	}

	/**
	 * Autoboxes the long field into a Long on each call, so compare results with equals or unbox
	 * them first.
	 */
	public Long getTime() {
		return mTime;
	}

	public void setTime(long mTime) {
		this.mTime = mTime;
	}

	public float getSpeed() {
		return mSpeed;
	}

	public void setSpeed(float mSpeed) {
		this.mSpeed = mSpeed;
	}

	/**
	 * True only when matchStatus is exactly 1; the default 0 and any other value give false.
	 */
	public boolean isMatchNaviPath() {
		return matchStatus == 1;
	}
}
