/*
 * Carries the request body for road events near a point: a coordinate string and an integer range,
 * both passed to the constructor.
 */
package com.autonavi.jalnovio.net.ap.dataentry.road_live;

public class RoundRoadEventPostContent {
    private String lnglat;
    /**
     * Primitive int, so unlike the string fields it can never be null.
     */
    private int range;

    public RoundRoadEventPostContent(String lnglat, int range) {
        this.lnglat = lnglat;
        this.range = range;
    }

    public String getLnglat() {
        return lnglat;
    }

    public void setLnglat(String lnglat) {
        this.lnglat = lnglat;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }
}
