package com.autonavi.cmccmap.net.ap.dataentry.road_live;

/**
 * 订阅道路
 */
public class AddFollowRoadLivePostContent {
    private String roadid;
    private String roadname;

    public AddFollowRoadLivePostContent(String roadid, String roadname) {
        this.roadid = roadid;
        this.roadname = roadname;
    }
}
