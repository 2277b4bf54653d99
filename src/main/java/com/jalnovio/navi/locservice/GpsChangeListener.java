/*
 * Callback set a consumer implements to receive points, fixes, GPS lost/regained flags and
 * provider on/off changes.
 */
package com.jalnovio.navi.locservice;

import android.location.Location;

import com.jalnovio.navi.model.GemoPoint;

public interface GpsChangeListener {
	public void onPoint(GemoPoint p);
	public void onGpsStateChanged(boolean isGpsLost);
	public void onLocation(Location location);
	public void onProviderStateChanged(boolean isProviderEnable);
}
