/*
 * Registers a location listener with the Android LocationManager and publishes each fix into
 * Constants. The constructor checks which providers are enabled, records the result in
 * Constants.GPS_LOCATE_STATE and subscribes this instance's listener. Each fix passes through
 * GeoTrans.GPointOffset and is written as both the GPS and the chosen location. The manager sits
 * in a static field and the listener is exposed, so a caller can unregister it later.
 */
package com.melbevex.taojin.sdk.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.melbevex.taojin.sdk.bean.OffSetCoordBean;

public class GpsLocate {
	/**
	 * Static and fetched only while null, so it comes from the first context passed to any
	 * GpsLocate and is shared by all instances.
	 */
	private static LocationManager mLocationManager;

	private LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {

			Constants.GPS_LOCATE_STATE = 1;
			// GPointOffset takes latitude first and returns its shared bean, so the values are
			// read out straight away.
			OffSetCoordBean offSetCoordBean = GeoTrans.GPointOffset(
					location.getLatitude(), location.getLongitude());
			Constants.setGPS_LOCATION_X(offSetCoordBean.getLon());
			Constants.setGPS_LOCATION_Y(offSetCoordBean.getLat());
			Constants.setLOCATION_X(offSetCoordBean.getLon());
			Constants.setLOCATION_Y(offSetCoordBean.getLat());

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	};

	public GpsLocate(Context context) {
		if (mLocationManager == null) {
			mLocationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		}

		mLocationManager.getBestProvider(getCriteria(), true);
		boolean gpsEnabled = mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = mLocationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gpsEnabled && !networkEnabled) {
			Constants.GPS_LOCATE_STATE = -1;
		} else {
			Constants.GPS_LOCATE_STATE = 0;
			try {
				// GPS is used alone when it is enabled, and the network provider only when GPS is
				// off, with at least 1000 ms and 10 m between updates.
				if (!gpsEnabled)
					mLocationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 1000, 10,
							mLocationListener);
				if (gpsEnabled)
					mLocationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 1000, 10,
							mLocationListener);

			} catch (SecurityException e) {
				// Thrown without location permission; no listener is registered and
				// GPS_LOCATE_STATE stays 0.
				e.printStackTrace();
			}
		}

	}

	private Criteria getCriteria() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(false);
		criteria.setBearingRequired(false);
		criteria.setAltitudeRequired(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}

	public static LocationManager getLocationManager() {
		return mLocationManager;
	}

	public LocationListener getLocationListener() {
		return mLocationListener;
	}

}
