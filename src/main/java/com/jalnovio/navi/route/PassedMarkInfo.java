package com.jalnovio.navi.route;

/**
 * 途经的标志物：名称、距离、所在一侧与坐标（经纬度乘 3600000）。
 */
public final class PassedMarkInfo {
    public String name;
    public int distance;
    public int side;
    public int x;
    public int y;
}
