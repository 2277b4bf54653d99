package com.autonavi.cmccmap.net.ap.builder.dish_live;

import android.content.Context;

import com.autonavi.cmccmap.net.ap.requester.dish_live.GetPictureByPoiIdDishLiveRequester;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;

public class GetPictureByPoiIdDishLiveRequesterBuilder extends BaseApRequesterBuilder<GetPictureByPoiIdDishLiveRequester> {
    private String mPoiId;
    private int mToPage;
    private int mPageSize;

    public GetPictureByPoiIdDishLiveRequesterBuilder(Context context) {
        super(context);
    }

    public GetPictureByPoiIdDishLiveRequesterBuilder setPoiId(String poiId) {
        mPoiId = poiId;
        return this;
    }

    public GetPictureByPoiIdDishLiveRequesterBuilder setToPage(int toPage) {
        mToPage = toPage;
        return this;
    }

    public GetPictureByPoiIdDishLiveRequesterBuilder setPageSize(int pageSize) {
        mPageSize = pageSize;
        return this;
    }

    @Override
    public GetPictureByPoiIdDishLiveRequester build() {
        return new GetPictureByPoiIdDishLiveRequester(mContext, mPoiId, mToPage, mPageSize);
    }
}
