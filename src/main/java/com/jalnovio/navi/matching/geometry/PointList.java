/*
 * Stores a polyline as parallel arrays of longitudes and latitudes and caches each segment's
 * length as points are appended, so path lengths can be summed without recomputing distances.
 * projectPoint walks every segment and snaps the query onto it with a planar computation in
 * degrees. It then ranks the snapped points by the haversine distance from the query. isNearPath
 * is a looser test that looks only at the projection parameter. size counts the valid entries, and
 * the arrays may be longer.
 */
package com.jalnovio.navi.matching.geometry;

import com.jalnovio.navi.geometry.GeoUtils;

import java.util.Arrays;

public class PointList implements PointSequence {
    private static String OUT_OF_RANGE_MESSAGE = "Tried to access PointList with too big index!";
    private double[] lngs;
    private double[] lats;
    /**
     * segmentLengths[i] is the length between points i and i+1, so this array is always one slot
     * shorter than the coordinate arrays.
     */
    private double[] segmentLengths;
    protected int size = 0;

    public PointList(int initialCapacity) {
        this.lngs = new double[initialCapacity];
        this.lats = new double[initialCapacity];
        // A capacity below 1 makes this length negative, and the constructor throws.
        this.segmentLengths = new double[initialCapacity - 1];
    }

    public PointList() {
        this(10);
    }

    private void ensureCapacity(int minCapacity) {
        if(minCapacity > this.lngs.length) {
            // Growth doubles the needed size, with a floor of 15, so appending an 11th point to a
            // full 10-slot list grows it to 22.
            int newCapacity = minCapacity * 2;
            if(newCapacity < 15) newCapacity = 15;
            this.lngs = Arrays.copyOf(this.lngs, newCapacity);
            this.lats = Arrays.copyOf(this.lats, newCapacity);
            this.segmentLengths = Arrays.copyOf(this.segmentLengths, newCapacity - 1);
        }
    }

    public void add(double lng, double lat) {
        this.add(lng, lat, Double.NaN);
    }

    public void add(double lng, double lat, double ele) {
        int nextSize = this.size + 1;
        this.ensureCapacity(nextSize);
        this.lngs[this.size] = lng;
        this.lats[this.size] = lat;
        // The first point has no predecessor, so no segment length is recorded for it.
        if(this.size > 0) {
            // Coordinates are multiplied by 3,600,000 and truncated to int before the distance
            // call. The length goes into slot size - 1, which belongs to the segment ending at the
            // new point.
            this.segmentLengths[this.size - 1] = GeoUtils.haversineDistanceRaw((int)(this.lats[this.size - 1] * 3600000.0D), (int)(this.lngs[this.size - 1] * 3600000.0D), (int)(this.lats[this.size] * 3600000.0D), (int)(this.lngs[this.size] * 3600000.0D));
        }
        this.size = nextSize;
    }

    public double sumSegmentLengths(int fromIndex, int toIndex) {
        double sum = 0.0D;
        // Adds the cached lengths of segments fromIndex through toIndex - 1, which is the path
        // length between those two vertices. For example, (1, 3) gives segmentLengths[1] +
        // segmentLengths[2], and toIndex <= fromIndex gives 0.
        for(int i = fromIndex + 1; i <= toIndex; ++i) {
            sum += segmentLengths[i - 1];
        }
        return sum;
    }

    /**
     * segmentIndex is the index of the matched segment's end vertex, so 0 means nothing matched.
     * distanceSq starts at the largest double, so any finite distance replaces it.
     */
    public static class SegmentMatch {
        public int segmentIndex;
        public GeoPoint2 projection = new GeoPoint2();
        public double distanceSq = 1.7976931348623157E308D;
    }

    public SegmentMatch projectPoint(double lat, double lng) {
        SegmentMatch bestMatch = new SegmentMatch();
        GeoPoint2 projection = new GeoPoint2();

        // With fewer than two points the loop never runs, and the default match with segmentIndex
        // 0 is returned.
        for(int i = 0; i < this.size - 1; ++i) {
            closestPointOnSegment(
                    lng, lat,
                    this.lats[i], this.lngs[i],
                    this.lats[i + 1], this.lngs[i + 1],
                    projection);

            double deltaLat = GeoUtils.haversineDistanceRaw(
                    (int) (lng * 3600000.0D),
                    (int) (lat * 3600000.0D),
                    (int) (projection.lng * 3600000.0D),
                    (int) (projection.lat * 3600000.0D));
            // The strict comparison keeps the earliest segment when distances tie.
            if (deltaLat < bestMatch.distanceSq) {
                bestMatch.distanceSq = deltaLat;
                bestMatch.segmentIndex = i + 1;
                bestMatch.projection.lng = projection.lng;
                bestMatch.projection.lat = projection.lat;
            }
        }
        return bestMatch;
    }

    public static boolean isNearPath(PointList path, double lng, double lat) {
        for(int i = 0; i < path.size - 1; ++i) {
            double lat1 = path.lats[i];
            double lng1 = path.lngs[i];
            double lat2 = path.lats[i + 1];
            double lng2 = path.lngs[i + 1];
            double latDelta = lat2 - lat1;
            double lngDelta = lng2 - lng1;
            //求lng.lat到经过lng1,lat1,lng2,lat2直线的最短距离的占一个单位向量的比例t
            double t = ((lat - lat1) * latDelta + (lng - lng1) * lngDelta) / (latDelta * latDelta + lngDelta * lngDelta);
            // Only the position along each segment's line is checked, not the distance from it, so
            // any point alongside a segment counts as near, up to 1% of the segment's length past
            // either end. A zero-length segment yields a NaN or infinite t, which falls outside
            // the range.
            if(t >= -0.01 && t <= 1.01) {
                return true;
            }
        }
        return false;
    }

    /**
     * Snaps the point onto the segment in plain degree space, writes the snapped point into
     * projection, and returns the squared planar distance to it.
     */
    private static double closestPointOnSegment(double lng, double lat, double lng1, double lat1, double lng2, double lat2, GeoPoint2 projection) {
        double d;
        if(lng1 == lng2 && lat1 == lat2) {
            projection.lng = lng1;
            projection.lat = lat1;
            d = lng - lng1;
            double latDelta = lat - lat1;
            return d * d + latDelta * latDelta;
        } else {
            d = lng - lng1;
            double latDelta = lat - lat1;
            double lngDelta = lng2 - lng1;
            double latDelta2 = lat2 - lat1;
            double segmentLen2 = lngDelta * lngDelta + latDelta2 * latDelta2;
            //t为最短距离向量占lng1,lat1 to lng2,lat2直线的斜边的比例
            double t = (d * lngDelta + latDelta * latDelta2) / segmentLen2;
            double deltaLat;
            // A t at or below 0 means the perpendicular foot lies before the first end, so the
            // first end is the closest point. A t at or above 1 clamps to the second end.
            if(t <= 0.0D) {
                projection.lng = lng1;
                projection.lat = lat1;
                return d * d + latDelta * latDelta;
            } else if(t >= 1.0D) {
                projection.lng = lng2;
                projection.lat = lat2;
                deltaLat = lng - lng2;
                double lngDelta2 = lat - lat2;
                return deltaLat * deltaLat + lngDelta2 * lngDelta2;
            } else {
                projection.lng = lng1 + t * lngDelta;
                projection.lat = lat1 + t * latDelta2;
                // The cross product of the segment and the point offset, squared and divided by
                // the squared segment length, is the squared perpendicular distance. For a segment
                // from (0,0) to (2,0) and the point (1,1): t = 2/4 = 0.5, the projection is (1,0),
                // the cross product is -2, and the result is 4/4 = 1.
                deltaLat = (lat1 - lat) * lngDelta - (lng1 - lng) * latDelta2;
                return deltaLat * deltaLat / segmentLen2;
            }
        }
    }

    public int size() {
        return this.size;
    }

    public int length() {
        return this.size;
    }

    public double getLng(int index) {
        return this.lngAt(index);
    }

    public double lngAt(int index) {
        // Only the upper bound is checked here, so a negative index reaches the array, which
        // throws its own exception.
        if(index >= this.size) {
            throw new ArrayIndexOutOfBoundsException(OUT_OF_RANGE_MESSAGE + " index:" + index + ", size:" + this.size);
        } else {
            return this.lngs[index];
        }
    }

    public double getLat(int index) {
        return this.latAt(index);
    }

    public double latAt(int index) {
        if(index >= this.size) {
            throw new ArrayIndexOutOfBoundsException(OUT_OF_RANGE_MESSAGE + " index:" + index + ", size:" + this.size);
        } else {
            return this.lats[index];
        }
    }
}
