package com.autonavi.cmccmap.net.ap.builder.dish_live;

import android.content.Context;

import com.autonavi.cmccmap.net.ap.requester.dish_live.ShareDishLiveRequester;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareDishLiveRequesterBuilder extends BaseApRequesterBuilder<ShareDishLiveRequester> {
    private String mFoodDesc;
    private List<String> mPicStrs = new ArrayList<String>();
    private String mPoidId;
    private String mPoiName;
    private String mAdCode;
    private String mPoiLngLat;
    private String mAddress;

    public ShareDishLiveRequesterBuilder(Context context) {
        super(context);
    }

    public ShareDishLiveRequesterBuilder setFoodDesc(String foodDesc) {
        mFoodDesc = foodDesc;
        return this;
    }

    public ShareDishLiveRequesterBuilder setPicStrs(List<String> picStrs) {
        mPicStrs.clear();
        mPicStrs.addAll(picStrs);
        return this;
    }

    public ShareDishLiveRequesterBuilder setPoidId(String poidId) {
        mPoidId = poidId;
        return this;
    }

    public ShareDishLiveRequesterBuilder setPoiName(String poiName) {
        mPoiName = poiName;
        return this;
    }

    public ShareDishLiveRequesterBuilder setAdCode(String adCode) {
        mAdCode = adCode;
        return this;
    }

    public ShareDishLiveRequesterBuilder setPoiLngLat(String poiLngLat) {
        mPoiLngLat = poiLngLat;
        return this;
    }

    public ShareDishLiveRequesterBuilder setAddress(String address) {
        mAddress = address;
        return this;
    }

    /**
     * 图片的base64串以逗号连接
     */
    @Override
    public ShareDishLiveRequester build() {
        return new ShareDishLiveRequester(mContext, mFoodDesc, StringUtils.joinIterable(mPicStrs, ","), mPoidId, mPoiName,
                mAdCode, mPoiLngLat, mAddress);
    }
}
