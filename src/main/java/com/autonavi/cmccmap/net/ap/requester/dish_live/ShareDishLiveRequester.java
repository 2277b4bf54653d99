/*
 * Publishes a dish share. The description, picture string, POI id, POI name, city code, POI
 * coordinate string and address are held as given and passed in that order to
 * ShareDishLivePostContent. The reply is mapped to ShareDishLiveResultBean under function
 * share_food_image.
 */
package com.autonavi.cmccmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.dish_live.ShareDishLivePostContent;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.ShareDishLiveResultBean;

public class ShareDishLiveRequester extends BaseDishLiveRequester<ShareDishLivePostContent, ShareDishLiveResultBean> {
    private String mFoodDesc;
    private String mPicStrs;
    private String mPoidId;
    private String mPoiName;
    private String mCityCode;
    private String mPoiLngLat;
    private String mAddress;

    /**
     * All seven values are stored without checks or formatting. picStrs and poiLngLat must
     * therefore already be in the form ShareDishLivePostContent expects.
     */
    public ShareDishLiveRequester(Context context, String foodDesc, String picStrs, String poidId, String poiName, String cityCode, String poiLngLat, String address) {
        super(context);
        this.mFoodDesc = foodDesc;
        this.mPicStrs = picStrs;
        this.mPoidId = poidId;
        this.mPoiName = poiName;
        this.mCityCode = cityCode;
        this.mPoiLngLat = poiLngLat;
        this.mAddress = address;
    }

    @Override
    protected ShareDishLivePostContent getPostContent() {
        return new ShareDishLivePostContent(mFoodDesc, mPicStrs, mPoidId, mPoiName, mCityCode, mPoiLngLat, mAddress);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return ShareDishLiveResultBean.class;
    }

    @Override
    protected String getFunction() {
        return "share_food_image";
    }
}
