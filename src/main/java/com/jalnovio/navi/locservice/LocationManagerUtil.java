/*
 * Wraps the Android LocationManager in one shared instance that requests GPS fixes, watches for
 * signal loss and forwards events to a single GpsChangeListener. requestLocation registers this
 * object for updates on the main looper and starts a one-second timer. Each accepted fix in
 * onLocationChanged refreshes m_iPreGpsTime, which the timer compares against 2000 ms to raise or
 * clear the lost flag. Fixes are offset by CoordinateTransform, rescaled in place, handed to the
 * listener and stored as the current location. stopRequestGPS unregisters everything and drops the
 * manager, and later calls fetch it again.
 */
package com.jalnovio.navi.locservice;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.jalnovio.navi.log.AppLogger;
import com.jalnovio.navi.util.LocationFormatter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class LocationManagerUtil implements GpsStatus.Listener, LocationListener {
	
	/**
	 * Single receiver for all callbacks, replaced by setLocationChangedListener; it may be null,
	 * so every call site checks it.
	 */
	private GpsChangeListener changedListener;

	private Location mCurrentBestLocation = null;
	private GpsStatus mCurGpsStatus = null;
	private int nCurGpsNum = 0;
	private LocationManager mLocationManager = null;
	private Context context;

	// true:已经请求gps，false:否则
	public boolean isRequested = false;
	private static LocationManagerUtil locationManager;

	/**
	 * Lost flag and last-fix time shared by the location callback and the timer thread; the
	 * constructor seeds the time so the first check has a reference.
	 */
	private boolean m_isGpsLose = false;
	private long m_iPreGpsTime = 0;

	int index_GPS = 0;

	// 返回当前保存的GPS定位结果
	public Location getCurrentLocation() {
		return mCurrentBestLocation;
	}

	/**
	 * Wider box than CoordinateTransform.isOutsideChina, used by checkLocInChina to accept fixes
	 * from providers other than GPS.
	 */
	private static final double East = 145.0, West = 50.0, North = 65.0, South = 1.0;

	private LocationManagerUtil(Context context) {
		this.context = context;
		m_isGpsLose = false;
		m_iPreGpsTime = System.currentTimeMillis();

		mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	private Timer m_poTimer;
	private TimerTask m_poTimerTask;

	private void startGpsTimer() {
		// Cancels any earlier timer so repeated requests don't run several checkers at once.
		clearGpsTimer();

		m_poTimer = new Timer();
		// Runs on the Timer's own thread, so onGpsStateChanged arrives there and not on the main
		// looper. Only transitions notify: with the last fix 2500 ms old and the flag clear, it
		// reports true once, and after a fresh fix it reports false once.
		m_poTimerTask = new TimerTask() {

			@Override
			public void run() {

				if (!m_isGpsLose
						&& (System.currentTimeMillis() - m_iPreGpsTime) >= 2000) {
					m_isGpsLose = true;
					if (changedListener != null) {
						changedListener.onGpsStateChanged(true);
					}
				} else if (m_isGpsLose
						&& (System.currentTimeMillis() - m_iPreGpsTime) < 2000) {
					m_isGpsLose = false;
					if (changedListener != null) {
						changedListener.onGpsStateChanged(false);
					}
				}
			}
		};
		// First check after 1 s, then every second, so loss is reported between 2 and 3 s after
		// the last fix.
		m_poTimer.schedule(m_poTimerTask, 1000, 1000);
	}

	private void clearGpsTimer() {
		if (m_poTimerTask != null) {
			m_poTimerTask.cancel();
		}
		if (m_poTimer != null) {
			m_poTimer.cancel();
		}
		m_poTimerTask = null;
		m_poTimer = null;
	}

	/**
	 * Created lazily without locking; the Context from the first call is kept, and later arguments
	 * are ignored.
	 */
	public static LocationManagerUtil getInstance(Context context) {
		if (locationManager == null) {
			locationManager = new LocationManagerUtil(context);
		}
		return locationManager;
	}

	// GPS已开启则返回true，否则返回false
	public boolean checkGPS() {
		boolean result = false;
		try {
			if (mLocationManager == null) {
				mLocationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
			}
			if (mLocationManager != null
					&& mLocationManager
							.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * True only when Wi-Fi is enabled and the last scan holds at least one result; a throwing scan
	 * call counts as no results.
	 */
	private boolean checkWifiState() {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wm != null && wm.isWifiEnabled()) {
			List<ScanResult> scanResults = null;
			try {
				scanResults = wm.getScanResults();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return (scanResults != null && (scanResults == null || scanResults
					.size() != 0)) ? true : false;
		}
		return false;
	}

	/**
	 * 请求GPS定位更新
	 * 
	 * @param time 最小更新间隔(毫秒)，不大于0时取1000
	 * @param distance 最小更新距离(米)
	 * @return 请求过程无异常则返回true
	 */
	public boolean requestLocation(long time, int distance) {

		// A non-positive interval falls back to 1000 ms; a negative distance is clamped to 0.
		if (time <= 0) {
			time = 1000;
		}
		if (distance <= 0) {
			distance = 0;
		}

		if (mLocationManager == null) {
			mLocationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		}

		try {
			List<String> list = mLocationManager.getAllProviders();
			// Without a GPS provider no updates are registered, yet the timer and status listener
			// are still set up and true is returned.
			if (list != null && list.contains(LocationManager.GPS_PROVIDER)) {
				mLocationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, time, distance, this,
						Looper.getMainLooper());
			}
			startGpsTimer();
			// GpsStatus is refused from Android 12 on: the fixes are requested first
			mLocationManager.addGpsStatusListener(this);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static final int TWO_MINUTES = 1000 * 60 * 2;

	/**
	 * Ranks a new fix against the stored one. Anything beats null, and a fix more than two minutes
	 * older loses. A more accurate fix wins. A much newer or equally accurate fix wins unless its
	 * position, altitude and accuracy all match.
	 */
	protected static boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		if (currentBestLocation == null) {
			return true;
		}
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;

		if (isSignificantlyOlder) {
			return false;
		}
		// The int cast treats sub-metre differences as equal: accuracies 5.4 and 5.0 give delta 0,
		// so the same-accuracy branch decides.
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
				.getAccuracy());
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSameAccuracy = accuracyDelta == 0;

		boolean isSameLoc = ((accuracyDelta == 0)
				&& (location.getAltitude() == currentBestLocation.getAltitude()) && (location
				.getLongitude() == currentBestLocation.getLongitude())
				&& (location.getLatitude() == currentBestLocation.getLatitude()));

		if (isMoreAccurate) {
			return true;
		} else if (isSignificantlyNewer || (isSameAccuracy)) {
			return !isSameLoc;
		}

		return false;
	}

	/**
	 * 委托监听
	 * 
	 * @param changedListener
	 */
	public void setLocationChangedListener(GpsChangeListener changedListener) {
		this.changedListener = changedListener;
	}

	/**
	 * 结束监听
	 */
	public boolean stopRequestGPS() {
		if (mLocationManager == null) {
			return false;
		}
		try {
			mLocationManager.removeUpdates(this);
			try {
				mLocationManager.removeGpsStatusListener(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With the manager nulled, checkGPS, requestLocation and onGpsStatusChanged fetch it
			// again from the context.
			mLocationManager = null;
			clearGpsTimer();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * GPS位置监听回调
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			// GPS fixes are always accepted; fixes from other providers only inside the
			// checkLocInChina box.
			if (location.getProvider().equals(LocationManager.GPS_PROVIDER)
					|| checkLocInChina(location)) {
				m_iPreGpsTime = System.currentTimeMillis();
				Log.e("hm", " GPS原始值: " + LocationFormatter.toDebugString(location));
				AppLogger.getInstance().logRawGps(index_GPS + " " + location.getLongitude() + " "
						+ location.getLatitude() + " "
						+ location.getSpeed() + " "
						+ location.getBearing() + " "
						+ location.getAltitude() + " "
						+ location.getAccuracy() + " "
						+ location.getTime());
				double[] geo = CoordinateTransform.applyOffset(location.getLongitude(),
						location.getLatitude());
				
				// The Location is changed in place. Coordinates are scaled by 3600000 (116.4
				// becomes 419040000), and speed goes from metres per second to kilometres per hour
				// (10 becomes 36). The listener and getCurrentLocation see these scaled values,
				// while the converted log line prints the unscaled geo degrees.
				location.setLongitude(geo[0]*3600000);
				location.setLatitude(geo[1]*3600000);
				location.setSpeed(location.getSpeed()*3.6f);
				AppLogger.getInstance().logConvertedGps(
						index_GPS + " " + geo[0] + " " + geo[1] + " "
								+ location.getSpeed() + " "
								+ location.getBearing() + " "
								+ location.getAltitude() + " "
								+ location.getAccuracy() + " "
								+ location.getTime());
				index_GPS++;
				if (changedListener != null) {
					changedListener.onLocation(location);
				}

				mCurrentBestLocation = location;
			}

		}
	}

	public boolean checkLocInChina(Location location) {
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			if (lat > South && lat < North && lng > West && lng < East) {

				return true;

			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (changedListener != null) {
			changedListener.onProviderStateChanged(true);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (changedListener != null) {
			changedListener.onProviderStateChanged(false);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onGpsStatusChanged(int event) {
		if (mLocationManager == null) {
			mLocationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);

			if (mLocationManager == null) {
				return;
			}
		}
		switch (event) {
		case GpsStatus.GPS_EVENT_STARTED:
			break;
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			// Passing the previous status object lets the manager refill it. The count is reset,
			// then rebuilt from satellites flagged as used in the fix.
			mCurGpsStatus = mLocationManager.getGpsStatus(mCurGpsStatus);
			nCurGpsNum = 0;

			if (null != mCurGpsStatus) {
				Iterable<GpsSatellite> listSatellite = mCurGpsStatus
						.getSatellites();
				if (null != listSatellite) {
					for (GpsSatellite satellite : listSatellite) {
						if (satellite != null && satellite.usedInFix()) {
							nCurGpsNum++;
						}
					}
				}
			}
			break;

		case GpsStatus.GPS_EVENT_STOPPED:
			break;

		case GpsStatus.GPS_EVENT_FIRST_FIX:
			mCurGpsStatus = mLocationManager.getGpsStatus(mCurGpsStatus);
			break;
		default:
			break;
		}
	}

	public void setCurrentLocation(Location location) {
		this.mCurrentBestLocation = location;
	}

}
