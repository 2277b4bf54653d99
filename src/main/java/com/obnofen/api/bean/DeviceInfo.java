package com.obnofen.api.bean;

/**
 * The device as the location service sees it: its system and its IMEI and IMSI ("" when
 * unknown).
 */
public class DeviceInfo {
    private final String mOs;
    private final String mIMEI;
    private final String mIMSI;

    public DeviceInfo(String os, String imei, String imsi) {
        mOs = os;
        mIMEI = imei;
        mIMSI = imsi;
    }

    public String getOs() {
        return mOs;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public String getIMSI() {
        return mIMSI;
    }
}
