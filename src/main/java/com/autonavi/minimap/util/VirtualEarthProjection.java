package com.autonavi.minimap.util;

import android.graphics.Point;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.navi.tools.NaviUtilTools;

/**
 * 墨卡托投影：经纬度与某一级别下的像素坐标互转（计算同NaviUtilTools）
 */
public class VirtualEarthProjection {

    public static Point LatLongToPixels(double latitude, double longitude, int level) {
        GeoPoint p = NaviUtilTools.latLongToPixels(latitude, longitude, level);
        return new Point(p.x, p.y);
    }

    /**
     * @return x为经度，y为纬度
     */
    public static CDPoint PixelsToLatLong(long x, long y, int level) {
        return NaviUtilTools.pixelsToLatLong(x, y, level);
    }
}
