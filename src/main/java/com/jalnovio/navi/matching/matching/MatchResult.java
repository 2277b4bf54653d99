/*
 * Mutable result of matching one longitude/latitude position: the chosen link, its distance,
 * offsets and matched point.
 */
package com.jalnovio.navi.matching.matching;

import com.jalnovio.navi.matching.geometry.GeoPoint2;

public class MatchResult {
    /**
     * Fixed at construction from the arguments, longitude first; no accessor exposes it.
     */
    private final GeoPoint2 origin;
    private RoadLink link;
    /**
     * Starts at Double.MAX_VALUE, so any finite distance compares as smaller, and getDistance
     * returns that until setDistance is called.
     */
    private double distance = Double.MAX_VALUE;
    /**
     * -1 means setIndex has not been called.
     */
    private int index = -1;
    private float offsetX;
    private float offsetY;
    private GeoPoint2 matchedPoint;

    public MatchResult(double lon, double lat) {
        origin = new GeoPoint2(lon, lat);
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLink(RoadLink link) {
        this.link = link;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public RoadLink getLink() {
        return link;
    }

    public GeoPoint2 getMatchedPoint() {
        return matchedPoint;
    }

    public void setMatchedPoint(GeoPoint2 geoPoint2) {
        matchedPoint = geoPoint2;
    }
}
