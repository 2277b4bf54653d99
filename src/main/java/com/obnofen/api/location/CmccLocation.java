package com.obnofen.api.location;

import android.location.Location;

/**
 * A location from the network location service: a Location plus an error code (0 when located),
 * the way it was found (1 cells, 2 reused while still, 4 Wi-Fi), satellites, address and the
 * quality report.
 */
public class CmccLocation extends Location {
    private int mErrorCode = 0;
    private String mErrorInfo = "";
    private int mLocationType = 0;
    private int mSatellites = 0;
    private String mAddress = "";
    private CmccLocationQualityReport mQualityReport = null;

    public CmccLocation() {
        super("lbs");
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        mErrorInfo = errorInfo;
    }

    public void setLocationType(int locationType) {
        mLocationType = locationType;
    }

    public void setSatellites(int satellites) {
        mSatellites = satellites;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setLocationQualityReport(CmccLocationQualityReport report) {
        mQualityReport = report;
    }
}
