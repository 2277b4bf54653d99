/*
 * Measures distances on the map. Two haversine variants turn coordinate differences into a ground
 * distance, treating x as longitude and y as latitude. pointToSegmentDistance finds the nearest
 * point on a segment and writes it into a caller-supplied GemoPoint. projectionRegion classifies
 * where a point falls along a segment, using the same projection parameter without computing a
 * distance.
 */
package com.jalnovio.navi.geometry;

import com.jalnovio.navi.model.GemoPoint;

/**
 * Distance helpers for map coordinates and line segments.
 */
public final class GeoUtils {

    /**
     * Haversine great-circle distance between two map points.
     */
    public static double haversineDistance(GemoPoint src, GemoPoint dest) {
        final double unitsPerRadian = 2.0626480624709636E08;
        final double diameterMeters = 1.2733467E07;
        // Every angle is obtained by dividing raw coordinate units by unitsPerRadian. The result
        // is asin of the square root of the haversine term, multiplied by the diameter constant.
        double dLng = (dest.x - src.x) / unitsPerRadian;

        double sinLat = Math.sin((dest.y - src.y) / unitsPerRadian / 2);
        double sinLng = Math.sin(dLng / 2);
        return Math.asin(Math.sqrt(sinLat * sinLat
                + Math.cos(src.y / unitsPerRadian) * Math.cos(dest.y / unitsPerRadian) * sinLng * sinLng))
                * diameterMeters;
    }

    /**
     * Same formula as haversineDistance, but takes the raw integer coordinates directly instead of
     * two GemoPoint objects.
     */
    public static double haversineDistanceRaw(int lng1, int lat1, int lng2, int lat2) {
        final double unitsPerRadian = 2.0626480624709636E08;
        final double diameterMeters = 1.2733467E07;

        double sinLat = Math.sin((lat2 - lat1) / unitsPerRadian / 2);
        double sinLng = Math.sin((lng2 - lng1) / unitsPerRadian / 2);
        return Math.asin(Math.sqrt(sinLat * sinLat
                + Math.cos(lat1 / unitsPerRadian) * Math.cos(lat2 / unitsPerRadian) * sinLng * sinLng))
                * diameterMeters;
    }

    /**
     * Returns the distance from (fromX, fromY) to the segment and writes the nearest point into
     * projPoint.DX and DY. projPoint must be non-null. Example: from (1,1) to segment (0,0)-(2,0)
     * gives r=0.5, nearest point (1,0), s=-2 and distance sqrt(4/4)=1.
     */
    public static double pointToSegmentDistance(double fromX, double fromY, double startX, double startY, double endX, double endY, GemoPoint projPoint) {
        // A zero-length segment would make L2 zero, so it is handled as a plain point distance.
        if (startX == endX && startY == endY) {
            projPoint.DX = startX;
            projPoint.DY = startY;
            double dx = fromX - startX;
            double dy = fromY - startY;
            return Math.sqrt(dx * dx + dy * dy);
        }

        double dx1 = fromX - startX;
        double dx2 = endX - startX;
        double dy1 = fromY - startY;
        double dy2 = endY - startY;

        double L2 = dx2 * dx2 + dy2 * dy2;
        // r is the projection's position along the segment: 0 at the start and 1 at the end.
        // Values outside 0..1 are clamped to the nearer endpoint below.
        double r = (dx1 * dx2 + dy1 * dy2) / L2;

        if (r <= 0) {
            projPoint.DX = startX;
            projPoint.DY = startY;
            return Math.sqrt(dx1 * dx1 + dy1 * dy1);
        } else if (r >= 1) {
            dx1 = fromX - endX;
            dy1 = fromY - endY;
            projPoint.DX = endX;
            projPoint.DY = endY;
            return Math.sqrt(dx1 * dx1 + dy1 * dy1);
        }

        projPoint.DX = startX + r * dx2;
        projPoint.DY = startY + r * dy2;
        // s is the cross product of the segment vector and the vector to the point. |s|/sqrt(L2)
        // is the perpendicular distance, taken here as sqrt(s*s/L2).
        double s = (startY - fromY) * dx2 - (startX - fromX) * dy2;

        return Math.sqrt(s * s / L2);
    }

    /**
     * Classifies where the point projects relative to the segment, allowing a small tolerance past either end.
     */
    public static int projectionRegion(double fromX, double fromY, double startX, double startY, double endX, double endY) {
        // Returns 1 for a zero-length segment, 2 when r falls more than about a tenth of the
        // segment before the start, and 3 when it falls that far past the end. Otherwise it
        // returns 4. For example, r=1.05 still returns 4. projPoint is not involved.
        if (startX == endX && startY == endY) {
            return 1;
        }
        double dx1 = fromX - startX;
        double dx2 = endX - startX;
        double dy1 = fromY - startY;
        double dy2 = endY - startY;

        double L2 = dx2 * dx2 + dy2 * dy2;
        double r = (dx1 * dx2 + dy1 * dy2) / L2;
        if (r < -0.10000000149011612) {
            return 2;
        } else if (r > 1.100000023841858) {
            return 3;
        }
        return 4;
    }
}
