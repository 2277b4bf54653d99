/*
 * Plain mutable record of one projection onto a road link: indexes, projected coordinates,
 * fraction, heading, distance and end nodes.
 */
package com.jalnovio.navi.matching.matching;

public class MatchPoint {
    public int segmentIndex;
    public int linkIndex;
    public int pointIndex;
    public double projectedX;
    public double projectedY;
    public RoadLink link;
    public double fraction;
    public double heading;
    public boolean onRoad;
    public double distance;
    public long fromNode;
    public long toNode;
}
