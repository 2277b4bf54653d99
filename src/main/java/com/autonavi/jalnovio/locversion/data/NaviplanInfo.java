package com.autonavi.jalnovio.locversion.data;

/**
 * 网页发起的路线规划：起终点经纬度和名称、导航方式、规划策略
 */
public class NaviplanInfo {
    private double fromLon;
    private double fromLat;
    private String fromName;
    private double toLon;
    private double toLat;
    private String toName;
    private int naviType;
    private int routePlan;

    public double getFromLon() {
        return fromLon;
    }

    public double getFromLat() {
        return fromLat;
    }

    public String getFromName() {
        return fromName;
    }

    public double getToLon() {
        return toLon;
    }

    public double getToLat() {
        return toLat;
    }

    public String getToName() {
        return toName;
    }

    public int getNaviType() {
        return naviType;
    }

    public void setNaviType(int naviType) {
        this.naviType = naviType;
    }

    public int getRoutePlan() {
        return routePlan;
    }

    public void setRoutePlan(int routePlan) {
        this.routePlan = routePlan;
    }

    public void setFrom(double lon, double lat, String name) {
        fromLon = lon;
        fromLat = lat;
        fromName = name;
    }

    public void setTo(double lon, double lat, String name) {
        toLon = lon;
        toLat = lat;
        toName = name;
    }
}
