/*
 * Carries the request body for deleting shared road live items, holding picidArr as one string
 * rather than a Java array or list.
 */
package com.autonavi.jalnovio.net.ap.dataentry.road_live;

public class DeleteShareRoadLivePostContent {

    private String picidArr;

    public DeleteShareRoadLivePostContent(String picidArr) {
        this.picidArr = picidArr;
    }

    public String getPicidArr() {
        return picidArr;
    }

    public void setPicidArr(String picidArr) {
        this.picidArr = picidArr;
    }
}
