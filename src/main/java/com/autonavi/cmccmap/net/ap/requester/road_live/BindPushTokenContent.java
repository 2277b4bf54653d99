package com.autonavi.cmccmap.net.ap.requester.road_live;

/**
 * 绑定推送token
 */
public class BindPushTokenContent {
    private String token;

    public BindPushTokenContent(String token) {
        this.token = token;
    }
}
