/*
 * Carries a request body naming one road by id; the field starts null until the constructor sets
 * it.
 */
package com.autonavi.jalnovio.net.ap.dataentry.road_live;

public class SingleRoadLivePostContent {
    private String roadid = null;

    public SingleRoadLivePostContent(String roadid) {
        this.roadid = roadid;
    }

    public String getRoadid() {
        return roadid;
    }

    public void setRoadid(String roadid) {
        this.roadid = roadid;
    }
}
