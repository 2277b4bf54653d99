package com.autonavi.cmccmap.net.ap.dataentry.road_live;

/**
 * 评论路况事件
 */
public class CommentRoadLivePostContent {
    private String eventId;
    private String comment;
    private String referId;

    public CommentRoadLivePostContent(String eventId, String comment, String referId) {
        this.eventId = eventId;
        this.comment = comment;
        this.referId = referId;
    }
}
