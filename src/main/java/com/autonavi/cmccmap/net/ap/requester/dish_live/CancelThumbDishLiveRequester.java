/*
 * Withdraws a thumb-up on a shared item. The share id is wrapped in the same
 * ThumbUpDishLivePostContent body that ThumbUpDishLiveRequester uses. Only the function,
 * food_cancel_thumb_image, differs, and Void.class is the result type.
 */
package com.autonavi.cmccmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.dish_live.ThumbUpDishLivePostContent;

public class CancelThumbDishLiveRequester extends BaseDishLiveRequester<ThumbUpDishLivePostContent, Void> {
    private String mShareId = "";

    public CancelThumbDishLiveRequester(Context context, String shareId) {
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
        return "food_cancel_thumb_image";
    }
}
