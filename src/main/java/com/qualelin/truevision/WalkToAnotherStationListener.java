/*
 * Declares a callback taking latitude first, then longitude, unlike loadStreetViewByPosition.
 */
package com.qualelin.truevision;

/**
 * 街景站点切换监听
 *
 */

public interface WalkToAnotherStationListener {
	public void onWalkToAnotherStation(double latitude, double longitude);
}
