package com.obnofen.api.location;

/**
 * The conditions a location was found in: Wi-Fi, network type, GPS and its satellites.
 */
public class CmccLocationQualityReport {
    private boolean mWifiAble;
    private String mNetType;
    private boolean mGPSStatus;
    private int mGPSSatellites;

    public void setWifiAble(boolean wifiAble) {
        mWifiAble = wifiAble;
    }

    public void setNetType(String netType) {
        mNetType = netType;
    }

    public void setGPSStatus(boolean gpsStatus) {
        mGPSStatus = gpsStatus;
    }

    public void setGPSSatellites(int satellites) {
        mGPSSatellites = satellites;
    }
}
