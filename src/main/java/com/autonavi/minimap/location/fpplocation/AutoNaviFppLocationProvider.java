/*
 * Delivers location updates from the "fpp" provider of a custom location manager.
 * requestLocationUpdates only records the interval, the distance and a forwarding listener;
 * startFpp registers them with the manager, and stopFpp removes that same listener. mIsStarted
 * keeps repeated start or stop calls from registering or removing twice. Values set while started
 * take effect only after stopFpp followed by startFpp.
 */
package com.autonavi.minimap.location.fpplocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.autonavi.jalnovio.location.LocationManagerCustom;

/**
 * 自有定位
 */
public class AutoNaviFppLocationProvider {

    private LocationManagerCustom mLocationManager;
    private LocationListener mLocationListener;

    /**
     * Interval handed to the manager in startFpp; stays 10000 until requestLocationUpdates
     * replaces it.
     */
    private long inteval = 10000;
    private float distance = 0;
    private boolean mIsStarted = false;
    private Looper mMainLooper;

    public AutoNaviFppLocationProvider(Context ctx) {
        mLocationManager = LocationManagerCustom.getInstance(ctx);
        mMainLooper = ctx.getMainLooper();
    }

    public void requestLocationUpdates(long minTime, float minDistance, LocationListener listener) {
        // The wrapper lets callers pass null: its callbacks are then dropped instead of forwarded.
        mLocationListener = new FppLocationListener(listener);
        this.inteval = minTime;
        this.distance = minDistance;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public void startFpp() {
        if (!mIsStarted) {
            // Passes the main looper captured in the constructor, so the manager is not tied to
            // the calling thread's looper.
            mLocationManager.requestLocationUpdates("fpp", inteval, distance, mLocationListener,
                    mMainLooper);
            mIsStarted = true;
        }
    }

    public void stopFpp() {
        if (mIsStarted) {
            mLocationManager.removeUpdates(mLocationListener);
            mIsStarted = false;
        }
    }

    /**
     * Each callback is forwarded unchanged to the wrapped listener and skipped when that listener
     * is null.
     */
    public class FppLocationListener implements LocationListener {
        private LocationListener mLocationListener;

        public FppLocationListener(LocationListener listener) {
            mLocationListener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (mLocationListener != null) {
                mLocationListener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            if (mLocationListener != null) {
                mLocationListener.onStatusChanged(provider, status, extras);
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (mLocationListener != null) {
                mLocationListener.onProviderEnabled(provider);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            if (mLocationListener != null) {
                mLocationListener.onProviderDisabled(provider);
            }
        }

    }
}
