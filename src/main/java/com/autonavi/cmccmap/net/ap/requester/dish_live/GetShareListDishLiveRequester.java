/*
 * Gets the share list for one POI. The POI id is wrapped in GetShareListDishLivePostContent, and
 * the reply is mapped to GetShareListDishLiveResultBean under function get_share_list.
 */
package com.autonavi.cmccmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetShareListDishLivePostContent;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetShareListDishLiveResultBean;

public class GetShareListDishLiveRequester extends BaseDishLiveRequester<GetShareListDishLivePostContent, GetShareListDishLiveResultBean> {
    /**
     * The constructor replaces the empty default, so a null poiId reaches the post content
     * unchanged.
     */
    String mPoiId = "";

    public GetShareListDishLiveRequester(Context context, String poiId) {
        super(context);
        mPoiId = poiId;
    }


    @Override
    protected GetShareListDishLivePostContent getPostContent() {
        return new GetShareListDishLivePostContent(mPoiId);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return GetShareListDishLiveResultBean.class;
    }

    @Override
    protected String getFunction() {
        return "get_share_list";
    }
}
