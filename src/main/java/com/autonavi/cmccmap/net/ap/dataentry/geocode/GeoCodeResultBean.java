package com.autonavi.cmccmap.net.ap.dataentry.geocode;

/**
 * 地理编码结果（整个应答）
 */
public class GeoCodeResultBean {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
