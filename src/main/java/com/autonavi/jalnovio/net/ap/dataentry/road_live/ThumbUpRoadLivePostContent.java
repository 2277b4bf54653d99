/*
 * Carries the request body for liking a road live item; getPicid and setPicid read and write the
 * eventId field.
 */
package com.autonavi.jalnovio.net.ap.dataentry.road_live;

public class ThumbUpRoadLivePostContent {

    private String eventId;

    public ThumbUpRoadLivePostContent(String eventId) {
        this.eventId = eventId;
    }

    public String getPicid() {
        return eventId;
    }

    public void setPicid(String eventId) {
        this.eventId = eventId;
    }
}
