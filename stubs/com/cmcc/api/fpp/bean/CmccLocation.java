// Stand-in for the CMCC positioning SDK result (not served): error code, coordinates and accuracy radius.
package com.cmcc.api.fpp.bean;

public class CmccLocation {
    private final int errorCode;
    private final double longitude;
    private final double latitude;
    private final double errRange;

    public CmccLocation(int errorCode, double longitude, double latitude, double errRange) {
        this.errorCode = errorCode;
        this.longitude = longitude;
        this.latitude = latitude;
        this.errRange = errRange;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getErrRange() {
        return errRange;
    }
}
