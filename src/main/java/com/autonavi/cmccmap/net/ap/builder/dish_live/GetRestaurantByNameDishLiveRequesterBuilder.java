package com.autonavi.cmccmap.net.ap.builder.dish_live;

import android.content.Context;

import com.autonavi.cmccmap.net.ap.requester.dish_live.GetRestaurantByNameDishLiveRequester;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;

public class GetRestaurantByNameDishLiveRequesterBuilder extends BaseApRequesterBuilder<GetRestaurantByNameDishLiveRequester> {
    private String mPoiName = "";
    private String mCity = "";

    public GetRestaurantByNameDishLiveRequesterBuilder(Context context) {
        super(context);
    }

    public GetRestaurantByNameDishLiveRequesterBuilder setPoiName(String poiName) {
        mPoiName = poiName;
        return this;
    }

    /**
     * 取切换城市的城市编码，未设置切换城市时不变
     */
    public GetRestaurantByNameDishLiveRequesterBuilder useSwitchCity() {
        City city = SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
        if (city != null) {
            mCity = city.getCitycode();
        }
        return this;
    }

    @Override
    public GetRestaurantByNameDishLiveRequester build() {
        return new GetRestaurantByNameDishLiveRequester(mContext, mPoiName, mCity);
    }
}
