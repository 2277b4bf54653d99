/*
 * Tracks the device position as one shared LocationListener: the constructor builds an
 * AutoNaviLocationManager with a provider mask chosen from two config switches, then subscribes
 * itself to GPS, cell and, unless the disclaimer switch is on, FPP updates. Each fix is stored and
 * announced to the current Context by broadcast, and a usable GPS fix stops the network provider.
 * A background GpsStatusTimer counts seconds without GPS and starts the network provider once the
 * count passes 20. startLocate and stopLocate resume and pause that timer through its bExit flag,
 * and the getters turn the newest stored fix into a level-20 pixel GeoPoint.
 */
package com.autonavi.minimap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Process;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.DisclaimerConfig;
import com.autonavi.jalnovio.config.LocationAutonaviSwitch;
import com.autonavi.jalnovio.config.LocationDistanceCellConfig;
import com.autonavi.jalnovio.config.LocationDistanceFppConfig;
import com.autonavi.jalnovio.config.LocationDistanceGpsConfig;
import com.autonavi.jalnovio.config.LocationIntevalCellConfig;
import com.autonavi.jalnovio.config.LocationIntevalFppConfig;
import com.autonavi.jalnovio.config.LocationIntevalGpsConfig;
import com.autonavi.jalnovio.location.FppLocationProvider;
import com.autonavi.jalnovio.location.LocationManagerCustom;
import com.autonavi.jalnovio.util.GpsFormat;
import com.autonavi.minimap.location.AutoNaviLocationManager;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.util.DeviceInfo;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.navi.tools.NaviUtilTools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GpsController implements LocationListener {

	/**
	 * Broadcast actions: OK after any stored fix or on setContext with a fix, FAIL on setContext
	 * without one, GPS_FAIL when a valid GPS state is lost.
	 */
	public static final String INTENAL_ACTION_LOCATION_OK = "jalnovio.autonavi.location.ok";
	public static final String INTENAL_ACTION_LOCATION_FAIL = "jalnovio.autonavi.location.fail";
	public static final String INTENAL_ACTION_LOCATION_GPS_FAIL = "jalnovio.autonavi.location.gps.fail";

	private static final String LOG_TAG = GpsController.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	/**
	 * Newest fix from any provider; null until the first onLocationChanged.
	 */
	private Location mLocation;
	private Context mContext;
	/**
	 * Fallback for getLastLocation when mLocation is null; it is set on every fix and on
	 * stopLocate, so it can hold fixes from any provider.
	 */
	private Location lastGpsLocation;
	/**
	 * Created with the controller but only started by the constructor or initFpp.
	 */
	private GpsStatusTimer gpsStatusTimer = new GpsStatusTimer();
	private static GpsController mInstance;
	final private AutoNaviLocationManager mLocationManager;
	private boolean mGpsOpened = false;
	/**
	 * Set by a GPS fix with nonzero coordinates and cleared by onGpsDisabled; while false,
	 * wakeupNoGpsProvider may start a network provider.
	 */
	private boolean bGpsValid = false;
	/**
	 * Gates tick counting in the timer; startLocate and startGpsLocate set it to true.
	 */
	private boolean bCheckGps = true;

	/**
	 * Last non-null result of getBannerLocation; starting at (0, 0) means that method never
	 * returns null.
	 */
	private GeoPoint lastLocation = new GeoPoint(0, 0);

	private GpsController(Context context) {
		this.mContext = context;
		// Default mask is GPS plus FPP; the autonavi switch swaps FPP for cell, and the disclaimer
		// switch then overrides both to GPS alone.
		int providerMode = AutoNaviLocationManager.AN_LOCATION_GPS
				| AutoNaviLocationManager.AN_LOCATION_FPP;
		if (LocationAutonaviSwitch.getInstance().getConfig()) {
			providerMode = AutoNaviLocationManager.AN_LOCATION_GPS
					| AutoNaviLocationManager.AN_LOCATION_CELL;
		}

		// DisclaimerConfig开启时只使用GPS定位
		if (DisclaimerConfig.instance().getConfig()) {
			providerMode = AutoNaviLocationManager.AN_LOCATION_GPS;
		}

		// 和定位服务建立一个绑定
		mLocationManager = new AutoNaviLocationManager(mContext, providerMode);

		// Subscriptions are requested for each provider type whatever the mask, with interval and
		// distance taken from per-provider configs.
		mLocationManager.requestLocationUpdates(
				AutoNaviLocationManager.AN_LOCATION_GPS,
				LocationIntevalGpsConfig.getInstance().getConfig(),
				LocationDistanceGpsConfig.getInstance().getConfig(), this);
		mLocationManager.requestLocationUpdates(
				AutoNaviLocationManager.AN_LOCATION_CELL,
				LocationIntevalCellConfig.getInstance().getConfig(),
				LocationDistanceCellConfig.getInstance().getConfig(), this);
		if (!DisclaimerConfig.instance().getConfig()) {
			mLocationManager.requestLocationUpdates(
					AutoNaviLocationManager.AN_LOCATION_FPP,
					LocationIntevalFppConfig.getInstance().getConfig(),
					LocationDistanceFppConfig.getInstance().getConfig(), this);
			gpsStatusTimer.start();
		}
	}

	/**
	 * Returns null until init has been called.
	 */
	public static GpsController instance() {
		return mInstance;
	}

	/**
	 * Each call builds a new controller, with its own manager binding, subscriptions and timer.
	 */
	public static void init(Context context) {
		mInstance = new GpsController(context);
	}

	// 初始化FPP定位提供者
	public void initFpp() {
		// The isAlive check below matters because Thread.start throws IllegalThreadStateException
		// on a thread that is already running.
		mLocationManager
				.initFppProvider(AutoNaviLocationManager.AN_LOCATION_FPP);
		mLocationManager.requestLocationUpdates(
				AutoNaviLocationManager.AN_LOCATION_FPP,
				LocationIntevalFppConfig.getInstance().getConfig(),
				LocationDistanceFppConfig.getInstance().getConfig(), this);

		if (!gpsStatusTimer.isAlive()) {
			gpsStatusTimer.start();
		}
	}

	/**
	 * Reports the current state to the new context at once, so a late receiver learns whether a
	 * fix exists; a null context silences all later broadcasts.
	 */
	public void setContext(Context context) {
		this.mContext = context;

		if (mContext != null) {
			if (mLocation != null) {
				Intent intent = new Intent(INTENAL_ACTION_LOCATION_OK);
				mContext.sendBroadcast(intent);
			} else {
				Intent intent = new Intent(INTENAL_ACTION_LOCATION_FAIL);
				mContext.sendBroadcast(intent);
			}
		}
	}

	public Location getLocation() {
		return mLocation;
	}

	public boolean isGpsOpened() {
		return mGpsOpened;
	}

	/**
	 * Returns null when the disclaimer switch is on; otherwise looks up the provider named fpp,
	 * which can itself be null.
	 */
	private FppLocationProvider getFppLocationProvider() {
		if (DisclaimerConfig.instance().getConfig()) {
			return null;
		}
		return (FppLocationProvider) LocationManagerCustom
				.getInstance(mContext).getProvider("fpp");
	}

	public boolean isProviderEnabled() {
		return mLocationManager
				.isProviderEnabled(AutoNaviLocationManager.AN_LOCATION_GPS);
	}

	/**
	 * Resumes the manager and FPP, then clears bExit and notifies the timer so its 5-second wait
	 * ends at once instead of on timeout.
	 */
	public void startLocate() {
		mLocationManager.startLocate();
		if (getFppLocationProvider() != null) {
			getFppLocationProvider().restart();
		}
		mGpsOpened = true;
		bCheckGps = true;
		gpsStatusTimer.bExit = false;
		// notifyAll must hold the timer's monitor or it throws IllegalMonitorStateException.
		synchronized (gpsStatusTimer) {
			gpsStatusTimer.notifyAll();
		}
	}

	public void showGpsDial() {
		mLocationManager.showGpsDial();
	}

	/**
	 * Pauses rather than ends the thread: with bExit true the timer keeps looping in its 5-second
	 * wait.
	 */
	public void stopLocate() {
		mLocationManager.stopLocate();
		if (getFppLocationProvider() != null) {
			getFppLocationProvider().pause();
		}
		gpsStatusTimer.bExit = true;
		if (mLocation != null) {
			lastGpsLocation = mLocation;
		}
	}

	public void startGpsLocate() {
		mLocationManager
				.startProvider(AutoNaviLocationManager.AN_LOCATION_GPS);
		mGpsOpened = true;
		bCheckGps = true;

		if (LocationAutonaviSwitch.getInstance().getConfig()) {
			mLocationManager.wakeupWifiProvider();
		}
	}

	/**
	 * Does nothing while GPS is valid; otherwise starts the network provider picked by the switch,
	 * and in cell mode wakes Wi-Fi when cell is already enabled.
	 */
	public void wakeupNoGpsProvider() {
		if (bGpsValid == false) {
			if (LocationAutonaviSwitch.getInstance().getConfig()) {
				// 蜂窝网络
				if (!mLocationManager
						.isProviderEnabled(AutoNaviLocationManager.AN_LOCATION_CELL)) {
					mLocationManager
							.startProvider(AutoNaviLocationManager.AN_LOCATION_CELL);
				} else {
					mLocationManager.wakeupWifiProvider();
				}
			} else {
				// 网络
				if (!mLocationManager
						.isProviderEnabled(AutoNaviLocationManager.AN_LOCATION_FPP)) {
					mLocationManager
							.startProvider(AutoNaviLocationManager.AN_LOCATION_FPP);
				}
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Every fix is stored as the latest, including a GPS fix that is then rejected for a zero
		// coordinate.
		mLocation = location;
		lastGpsLocation = location;
		logger.debug("loc-" + location.getProvider() + ":"
				+ GpsFormat.getString(location));

		if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
			// Any GPS fix resets the timer count, even a rejected one, so GPS reporting only zeros
			// still holds off the fallback.
			gpsStatusTimer.tickcount = 0;
			// A fix with latitude or longitude exactly 0 returns here, leaving GPS not valid and
			// sending no broadcast.
			if (location.getLatitude() == 0 || location.getLongitude() == 0) {
				return;
			}
			bGpsValid = true;
			// 有GPS，停止其他定位
			if (LocationAutonaviSwitch.getInstance().getConfig()) {
				// 关闭蜂窝网络定位
				mLocationManager
						.stopProvider(AutoNaviLocationManager.AN_LOCATION_CELL);
			} else {
				// 关闭网络定位
				if (mLocationManager
						.isProviderEnabled(AutoNaviLocationManager.AN_LOCATION_FPP)) {
					mLocationManager
							.stopProvider(AutoNaviLocationManager.AN_LOCATION_FPP);
				}
			}
			MapStatic.gpsTime = System.currentTimeMillis();
			// Degrees become integer microdegrees: longitude 116.397 gives 116397000.
			DeviceInfo.setLocation((int) (location.getLongitude() * 1e6),
					(int) (location.getLatitude() * 1e6));
		}

		if (mContext != null) {
			Intent intent = new Intent(INTENAL_ACTION_LOCATION_OK);
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Acts only on a change away from valid GPS; a count of 30 is already past 20, so the timer's
	 * next tick starts the network provider if it is off.
	 */
	private void onGpsDisabled() {
		if (bGpsValid == true) {
			bGpsValid = false;
			gpsStatusTimer.tickcount = 30;

			if (mContext != null) {
				Intent intent = new Intent(INTENAL_ACTION_LOCATION_GPS_FAIL);
				mContext.sendBroadcast(intent);
			}

		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (provider.equals(LocationManager.GPS_PROVIDER)) {
			onGpsDisabled();
		}
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// Only the provider named fpp is handled; the listed status codes choose one of two toast
		// texts and any other code is ignored.
		if (provider != null && provider.equals("fpp") && mContext != null) {
			switch (status) {
			case 702:
			case 706:
			case 708:
				Toast.makeText(mContext,
						mContext.getString(R.string.ic_loc_position_error_net),
						Toast.LENGTH_LONG).show();
				break;
			case 704:
				Toast.makeText(mContext,
						mContext.getString(R.string.ic_loc_position_error_704),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns 0 when there is no fix or the fix is from GPS, else the absolute accuracy of the
	 * network fix.
	 */
	public double getLatestAccuracy() {
		double mLatestAccuracy = 0;
		if (mLocation != null
				&& !mLocation.getProvider().equals(
						LocationManager.GPS_PROVIDER)) {
			mLatestAccuracy = Math.abs(mLocation.getAccuracy());
		}
		return mLatestAccuracy;
	}

	/**
	 * Gives mLocation when set, else lastGpsLocation, which can also be null.
	 */
	public Location getLastLocation() {
		if (mLocation == null) {
			if (lastGpsLocation != null) {
				return lastGpsLocation;
			}
		}
		return mLocation;
	}

	public GeoPoint getBannerLocation() {
		GeoPoint location = getLatestLocation();
		if (location != null) {
			lastLocation = location;
		}
		return lastLocation;
	}

	public GeoPoint getLatestLocation() {
		Location loc = getLastLocation();
		if (loc == null) {
			return null;
		}
		GeoPoint location = null;
		// GPS coordinates are offset first; the offset array is read back as index 1 for latitude
		// and index 0 for longitude, matching the longitude-then-latitude order passed in, while
		// other providers are projected directly.
		if (loc.getProvider().equals(LocationManager.GPS_PROVIDER)) {
			double[] newForm = NaviUtilTools.offsetCoordinat(
					loc.getLongitude(), loc.getLatitude()); // 使用偏移后的经纬度
			GeoPoint geopoint = NaviUtilTools.latLongToPixels(newForm[1],
					newForm[0], 20);
			location = geopoint;
		} else {
			Point locPoint = VirtualEarthProjection.LatLongToPixels(
					loc.getLatitude(), loc.getLongitude(), 20);
			location = new GeoPoint(locPoint.x, locPoint.y);
		}
		return location;
	}

	/**
	 * Polls once a second; while bExit is true it instead waits up to 5 seconds per loop until
	 * notified.
	 */
	class GpsStatusTimer extends Thread {

		public int tickcount = 0; // 计次数，每秒一次，超过20次认为GPS无效
		public boolean bExit = false; // 定时器暂停标志

		public GpsStatusTimer() {
			super("GpsStatusTimer");
		}

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			while (true) {
				if (bExit) {
					try {
						synchronized (this) {
							wait(5000);
						}
					} catch (InterruptedException e) {
						// An interrupt during the pause only restarts the loop, while an interrupt
						// during the one-second sleep ends the thread.
						continue;
					}
					continue;
				}
				try {
					if (LocationAutonaviSwitch.getInstance().getConfig()) {
						// 蜂窝网络
						if (!mLocationManager
								.isProviderEnabled(AutoNaviLocationManager.AN_LOCATION_CELL)) {
							// Counts only while the network fallback is off: without GPS the count
							// reaches 21 after 21 ticks, and from then on each tick calls
							// onGpsDisabled and startProvider again until a GPS fix resets it or
							// the provider reports enabled.
							if (bCheckGps) {
								tickcount++;
								if (tickcount > 20) {
									onGpsDisabled();
									mLocationManager
											.startProvider(AutoNaviLocationManager.AN_LOCATION_CELL);
								}
							}
						}
					} else {
						// 网络
						if (!mLocationManager
								.isProviderEnabled(AutoNaviLocationManager.AN_LOCATION_FPP)) {
							if (bCheckGps) {
								tickcount++;
								if (tickcount > 20) {
									onGpsDisabled();
									mLocationManager
											.startProvider(AutoNaviLocationManager.AN_LOCATION_FPP);
								}
							}
						}
					}
				} catch (RuntimeException e) {
					logger.debug(e.getMessage(), e);
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}

	/**
	 * Pauses the timer without touching any provider; startLocate resumes it.
	 */
	public void stopGpsTimer() {
		gpsStatusTimer.bExit = true;
	}

}
