/*
 * Sends a thumb-up for a shared item. The share id becomes ThumbUpDishLivePostContent, the
 * function is food_thumb_image and Void.class is the result type. CancelThumbDishLiveRequester
 * sends the same body under a different function.
 */
package com.autonavi.cmccmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.dish_live.ThumbUpDishLivePostContent;

public class ThumbUpDishLiveRequester extends BaseDishLiveRequester<ThumbUpDishLivePostContent, Void> {
    private String mShareId = "";

    public ThumbUpDishLiveRequester(Context context, String shareId) {
        super(context);
        this.mShareId = shareId;
    }

    @Override
    protected ThumbUpDishLivePostContent getPostContent() {
        return new ThumbUpDishLivePostContent(mShareId);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return Void.class;
    }

    @Override
    protected String getFunction() {
        return "food_thumb_image";
    }
}
