/*
 * Carries a poiIdArr string for an unfollow request, set by the constructor and read or replaced
 * through its accessors.
 */
package com.autonavi.jalnovio.net.ap.dataentry.dish_live;

public class UnFollowDishLivePostContent {
    private String poiIdArr;
    public UnFollowDishLivePostContent(String poiIdArr) {
        super();
        this.poiIdArr = poiIdArr;
    }

    public String getPoiIdArr() {
        return poiIdArr;
    }

    public void setPoiIdArr(String poiIdArr) {
        this.poiIdArr = poiIdArr;
    }
}
