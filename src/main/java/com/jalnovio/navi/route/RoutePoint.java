package com.jalnovio.navi.route;

/**
 * 路线上的一个点（经纬度乘 3600000）。
 */
public final class RoutePoint {
    public int x;
    public int y;
}
