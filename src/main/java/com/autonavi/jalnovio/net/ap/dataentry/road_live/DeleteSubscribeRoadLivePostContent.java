/*
 * Carries the request body for deleting subscribed road sections, holding all road ids in a single
 * string rather than a list.
 */
package com.autonavi.jalnovio.net.ap.dataentry.road_live;

public class DeleteSubscribeRoadLivePostContent {

    private String roadIdArr;

    public DeleteSubscribeRoadLivePostContent(String roadIdArr) {
        this.roadIdArr = roadIdArr;
    }

    public String getRoadIdArr() {
        return roadIdArr;
    }

    public void setRoadIdArr(String roadIdArr) {
        this.roadIdArr = roadIdArr;
    }
}
