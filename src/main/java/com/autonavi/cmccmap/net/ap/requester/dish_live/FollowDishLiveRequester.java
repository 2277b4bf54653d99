/*
 * Subscribes to one POI's dish live. The POI id and name go into FollowDishLivePostContent, the
 * call uses function add_subscribe_food, and Void is the result type parameter.
 */
package com.autonavi.cmccmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.net.ap.dataentry.dish_live.FollowDishLivePostContent;

/**
 * 订阅美食直播
 */
public class FollowDishLiveRequester extends BaseDishLiveRequester<FollowDishLivePostContent, Void> {
    private String mPoiId;
    private String mPoiName;

    /**
     * The values are kept as given and read each time getPostContent builds the body.
     */
    public FollowDishLiveRequester(Context context, String poiId, String poiName) {
        super(context);
        this.mPoiId = poiId;
        this.mPoiName = poiName;
    }

    @Override
    protected FollowDishLivePostContent getPostContent() {
        return new FollowDishLivePostContent(mPoiId, mPoiName);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return null;
    }

    @Override
    protected String getFunction() {
        return "add_subscribe_food";
    }
}
