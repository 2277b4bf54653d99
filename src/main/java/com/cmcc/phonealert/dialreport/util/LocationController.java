/*
 * Obtains a device location by asking the GPS and network providers for single updates and
 * reporting results through a listener, with a ten-second timer as fallback. start must be called
 * first, and it arms the timer before checking permissions. A network fix is reported but keeps
 * the session open so a GPS fix can still follow. A GPS fix, or a timeout with no fix, triggers a
 * final report, and stop then releases the provider registration, timer and listener.
 */
package com.cmcc.phonealert.dialreport.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationController {
	/**
	 * Result types passed to the listener: NONE for a timeout with no fix, GPS for a fix from the
	 * "gps" provider, CELL for a fix from the "network" provider.
	 */
	public static final int LOC_RESULT_NONE = 0;
	public static final int LOC_RESULT_GPS = 1;
	public static final int LOC_RESULT_CELL = 2;

	private LocationManager locationManager;
	private LocationControllerListener listener;
	private Location lastLocation = null;
	private Timer timeoutTimer;

	private ExecutorService executor = Executors.newSingleThreadExecutor();
	private boolean gpsPending = true;

	public interface LocationControllerListener {
		void onLocationResult(int type, Location loc);
	}

	/**
	 * 停止定位
	 */
	public void stop() {
		// Every step checks for null first, so calling stop again or before start changes nothing
		// further.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager = null;
		}
		if (locationListener != null) {
			locationListener = null;
		}
		if (listener != null) {
			listener = null;
		}
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		lastLocation = null;
	}

	/**
	 * 定位超时
	 */
	private void onTimeout() {
		// A GPS fix already ends the session through stop, so a set lastLocation here comes from a
		// network fix. In that case the session ends quietly with no extra callback; otherwise
		// NONE is reported, which also stops.
		if (lastLocation == null) {
			notifyResult(LOC_RESULT_NONE, new Location(""));
		} else
			stop();
	}

	/**
	 * 请求位置更新,10秒后仍没有定位结果则回调失败
	 */
	public void start(Context mContext, LocationControllerListener listener) {
		this.listener = listener;
		locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// The timer is scheduled before the permission check, so even when no update is requested
		// the listener still receives LOC_RESULT_NONE after 10 000 ms.
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				onTimeout();
			}
		}, 10000);

		// Either fine or coarse location permission is enough to continue.
		if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		// Both providers may be asked at the same time. If neither is enabled, only the timeout
		// will answer.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
		}

		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);

		}

	}

	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {
			// Provider names are compared as literal strings, and fixes from any other provider
			// are ignored.
			if (location.getProvider().equals("gps")) {
				lastLocation = location;
				notifyResult(LocationController.LOC_RESULT_GPS, lastLocation);
			} else if (location.getProvider().equals("network")) {
				lastLocation = location;
				gpsPending = false;
				notifyResult(LocationController.LOC_RESULT_CELL,  lastLocation);
			}
		}

	};

	/**
	 * 回调结果
	 * 
	 * @param type
	 */
	private synchronized void notifyResult(int type, final Location loc) {
		// Synchronized so that a timer timeout and a location callback on different threads do not
		// interleave. For NONE the listener always receives null, whatever loc holds.
		if (listener != null) {
			if (type == LocationController.LOC_RESULT_NONE)
				listener.onLocationResult(LocationController.LOC_RESULT_NONE, null);
			else
				listener.onLocationResult(type, loc);
		}

		// CELL results leave everything registered so that a later GPS fix can still arrive, while
		// NONE and GPS end the session.
		if (type == LocationController.LOC_RESULT_NONE || type == LocationController.LOC_RESULT_GPS) {
			listener = null;
			stop();
		}
	}
}
