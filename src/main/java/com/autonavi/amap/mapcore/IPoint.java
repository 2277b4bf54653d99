package com.autonavi.amap.mapcore;

/**
 * A point in MapProjection's geo units.
 */
public class IPoint {
    public int x;
    public int y;
}
