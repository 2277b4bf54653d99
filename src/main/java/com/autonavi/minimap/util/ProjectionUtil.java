package com.autonavi.minimap.util;

/**
 * 球面距离计算
 */
public class ProjectionUtil {

    private static final double EARTH_RADIUS = 6378137;

    /**
     * 两个经纬度点之间的距离（米）
     */
    public int ComputeFormCD(double lat1, double lon1, double lat2, double lon2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double sinLat = Math.sin((radLat1 - radLat2) / 2);
        double sinLon = Math.sin(Math.toRadians(lon1 - lon2) / 2);
        double h = sinLat * sinLat + Math.cos(radLat1) * Math.cos(radLat2) * sinLon * sinLon;
        return (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.min(1, h))));
    }
}
