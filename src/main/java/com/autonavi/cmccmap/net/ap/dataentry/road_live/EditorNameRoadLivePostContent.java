package com.autonavi.cmccmap.net.ap.dataentry.road_live;

/**
 * 修改路况直播昵称
 */
public class EditorNameRoadLivePostContent {
    private String name;

    public EditorNameRoadLivePostContent(String name) {
        this.name = name;
    }
}
