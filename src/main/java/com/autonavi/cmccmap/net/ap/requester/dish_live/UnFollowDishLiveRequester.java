/*
 * Removes dish live subscriptions. The poiIdArr string is passed unchanged into
 * UnFollowDishLivePostContent under function del_food_user_subscribe. The result type parameter is
 * Void, as with the follow requester.
 */
package com.autonavi.cmccmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.dish_live.UnFollowDishLivePostContent;

/**
 * 取消订阅美食直播
 */
public class UnFollowDishLiveRequester extends BaseDishLiveRequester<UnFollowDishLivePostContent, Void> {
    private String mPoiIdArr;

    public UnFollowDishLiveRequester(Context context, String poiIdArr) {
        super(context);
        this.mPoiIdArr = poiIdArr;
    }

    @Override
    protected UnFollowDishLivePostContent getPostContent() {
        return new UnFollowDishLivePostContent(mPoiIdArr);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return null;
    }

    @Override
    protected String getFunction() {
        return "del_food_user_subscribe";
    }
}
