package com.autonavi.cmccmap.net.ap.dataentry.dish_live;

/**
 * 关注餐厅
 */
public class FollowDishLivePostContent {
    private String poiId;
    private String poiName;

    public FollowDishLivePostContent(String poiId, String poiName) {
        this.poiId = poiId;
        this.poiName = poiName;
    }
}
