/*
 * Base for the dish live requesters. It fixes the type to road_live, so each subclass supplies
 * only the content, result class and function.
 */
package com.autonavi.cmccmap.net.ap.requester.dish_live;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.BasePostJsonResultJsonApRequester;

public abstract class BaseDishLiveRequester<To, Ti> extends BasePostJsonResultJsonApRequester<To, Ti> {
    public BaseDishLiveRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "road_live";
    }
}
