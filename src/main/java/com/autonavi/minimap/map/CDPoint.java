package com.autonavi.minimap.map;

import java.io.Serializable;

/**
 * 经纬度坐标：x为经度，y为纬度
 */
public class CDPoint implements Serializable {

    private static final long serialVersionUID = 1L;

    public double x;

    public double y;

    public CDPoint() {
    }

    public CDPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
