/*
 * Carries the request body for road live data around a location: one coordinate string, set by the
 * constructor or the setter.
 */
package com.autonavi.jalnovio.net.ap.dataentry.road_live;

public class AroundRoadLivePostContent {
    //获取实况所需参数
    private String locLnglat;

    public AroundRoadLivePostContent(String locLnglat) {
        this.locLnglat = locLnglat;
    }

    public String getLocLnglat() {
        return locLnglat;
    }

    public void setLocLnglat(String locLnglat) {
        this.locLnglat = locLnglat;
    }
}
