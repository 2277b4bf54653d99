package com.obnofen.api.location.option;

/**
 * Options of network location, at their defaults: cached, repeated, with a Wi-Fi scan and the
 * sensors, no address, a 2-second interval, no known position, and the service stopping with
 * its last client.
 */
public class NetOption {
    public enum LocationMode {
        HIGH_ACCURACY, BATTERY_SAVING, DEVICE_SENSORS
    }

    public boolean isLocationCacheEnable() {
        return true;
    }

    public boolean isOnceLocationLatest() {
        return false;
    }

    public boolean isWifiScan() {
        return true;
    }

    public boolean isSensorEnable() {
        return true;
    }

    public boolean isNeedAddress() {
        return false;
    }

    public long getInterval() {
        return 2000;
    }

    public LocationMode getLocationMode() {
        return LocationMode.HIGH_ACCURACY;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongtitude() {
        return 0;
    }

    public double getAltitude() {
        return 0;
    }

    public boolean isKillProcess() {
        return true;
    }
}
