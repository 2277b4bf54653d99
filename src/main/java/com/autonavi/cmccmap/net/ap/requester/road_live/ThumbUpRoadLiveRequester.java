/*
 * Sends a thumbs-up for a road-condition picture by posting the given picture ID, wrapped in
 * ThumbUpRoadLivePostContent, under function "thumb_image", and declares Void as its result type.
 */
package com.autonavi.cmccmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.road_live.ThumbUpRoadLivePostContent;

/**
 * 可视路况点赞功能
 */

public class ThumbUpRoadLiveRequester extends BaseRoadLiveRequester<ThumbUpRoadLivePostContent, Void> {
    /**
     * Picture ID copied unchanged into the post content on each getPostContent call; the
     * constructor does not check it, so it may be null.
     */
    private String mPicID;


    public ThumbUpRoadLiveRequester(Context context, String picID) {
        super(context);
        mPicID = picID;
    }

    @NonNull
    @Override
    public Class<Void> getResultType() {
        return Void.class;
    }

    @Override
    protected ThumbUpRoadLivePostContent getPostContent() {
        return new ThumbUpRoadLivePostContent(mPicID);
    }

    @Override
    protected String getFunction() {
        return "thumb_image";
    }
}
