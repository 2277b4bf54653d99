package com.autonavi.cmccmap.net.ap.builder.dish_live;

import android.content.Context;

import com.autonavi.cmccmap.net.ap.requester.dish_live.UnFollowDishLiveRequester;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UnFollowDishLiveRequesterBuilder extends BaseApRequesterBuilder<UnFollowDishLiveRequester> {
    private List<String> mPoiIds = new ArrayList<String>();

    public UnFollowDishLiveRequesterBuilder(Context context) {
        super(context);
    }

    public UnFollowDishLiveRequesterBuilder addPoiId(String poiId) {
        mPoiIds.add(poiId);
        return this;
    }

    @Override
    public UnFollowDishLiveRequester build() {
        return new UnFollowDishLiveRequester(mContext, StringUtils.joinIterable(mPoiIds, ","));
    }
}
