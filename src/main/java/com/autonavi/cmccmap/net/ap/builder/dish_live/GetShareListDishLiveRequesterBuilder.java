package com.autonavi.cmccmap.net.ap.builder.dish_live;

import android.content.Context;

import com.autonavi.cmccmap.net.ap.requester.dish_live.GetShareListDishLiveRequester;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;

public class GetShareListDishLiveRequesterBuilder extends BaseApRequesterBuilder<GetShareListDishLiveRequester> {
    private String mPoiId = "";

    public GetShareListDishLiveRequesterBuilder(Context context) {
        super(context);
    }

    public GetShareListDishLiveRequesterBuilder setPoiId(String poiId) {
        mPoiId = poiId;
        return this;
    }

    @Override
    public GetShareListDishLiveRequester build() {
        return new GetShareListDishLiveRequester(mContext, mPoiId);
    }
}
