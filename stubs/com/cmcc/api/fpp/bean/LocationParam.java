// Stand-in for the CMCC positioning SDK request parameters (not served).
package com.cmcc.api.fpp.bean;

public class LocationParam {
    private String locType;
    private String serviceId;

    public void setLocType(String locType) {
        this.locType = locType;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
