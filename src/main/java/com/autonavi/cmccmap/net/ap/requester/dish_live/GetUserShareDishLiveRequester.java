/*
 * Fetches a user's dish live shares through function get_food_user_share. The content type is Void
 * and getPostContent is not overridden here. The reply is mapped to
 * GetUserShareDishLiveResultBean.
 */
package com.autonavi.cmccmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.net.ap.dataentry.dish_live.GetUserShareDishLiveResultBean;

public class GetUserShareDishLiveRequester extends BaseDishLiveRequester<Void, GetUserShareDishLiveResultBean> {
    public GetUserShareDishLiveRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return GetUserShareDishLiveResultBean.class;
    }

    @Override
    protected String getFunction() {
        return "get_food_user_share";
    }
}
