/*
 * Fetches a user's dish live subscription list through function get_food_user_subscribe. The
 * content type is Void and getPostContent is not overridden here. The reply is mapped to
 * GetUserFollowDishLiveResultBean.
 */
package com.autonavi.cmccmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.net.ap.dataentry.dish_live.GetUserFollowDishLiveResultBean;

public class GetUserFollowDishLiveRequester extends BaseDishLiveRequester<Void, GetUserFollowDishLiveResultBean> {
    public GetUserFollowDishLiveRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return GetUserFollowDishLiveResultBean.class;
    }

    @Override
    protected String getFunction() {
        return "get_food_user_subscribe";
    }
}
