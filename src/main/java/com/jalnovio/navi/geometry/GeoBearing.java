/*
 * Computes compass bearings in degrees clockwise from north. The two point-based methods scale the
 * x and y differences by fixed divisors and pass them to bearingOf. The int overload uses integer
 * division, which truncates each quotient toward zero.
 */
package com.jalnovio.navi.geometry;

import com.jalnovio.navi.model.GemoPoint;

/**
 * Bearing helpers, in degrees clockwise from north.
 */
public final class GeoBearing {

    public static double bearingBetween(GemoPoint src, GemoPoint dest) {
        return bearingOf((dest.x - src.x) / 5, (dest.y - src.y) / 4);
    }

    public static double bearingBetweenCoords(int sx, int sy, int dx, int dy) {
        return bearingOf((dx - sx) / 5, (dy - sy) / 4);
    }

    /**
     * Takes dx as the east component and dy as the north component. A zero vector returns 0.
     * Example: dx=1, dy=-1 gives atan(-1)=-45 degrees, plus 180, which is 135.
     */
    public static double bearingOf(double dx, double dy) {
        double bearing = 0;
        if (0 != dx || 0 != dy) {

            if (0 == dy) {
                bearing = 0 < dx ? 90 : 270;
            } else if (0 == dx) {
                bearing = 0 < dy ? 0 : 180;
            } else if (0 < dy) {
                bearing = Math.atan(dx / dy) * 180 / Math.PI;
                // When dy is positive, atan gives a value between -90 and 90, so negative results
                // are wrapped into 270..360.
                bearing = 0 > bearing ? bearing + 360 : bearing;
            } else {
                bearing = Math.atan(dx / dy) * 180 / Math.PI + 180;
            }
        }
        return bearing;
    }
}
