/*
 * Looks up restaurants by name within a city. poiName and city go into
 * GetRestaurantByNameDishLivePostContent, and function get_poi_by_name maps the reply to
 * GetRestaurantByNameDishLiveResultBean.
 */
package com.autonavi.cmccmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.net.ap.dataentry.dish_live.GetRestaurantByNameDishLivePostContent;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetRestaurantByNameDishLiveResultBean;

public class GetRestaurantByNameDishLiveRequester extends BaseDishLiveRequester<GetRestaurantByNameDishLivePostContent, GetRestaurantByNameDishLiveResultBean> {
    /**
     * Both fields start empty, but the constructor always overwrites them. A null argument is
     * therefore stored and sent as null, not as an empty string.
     */
    String mPoiName = "";
    String mCity = "";

    public GetRestaurantByNameDishLiveRequester(Context context, String poiName,
                                                String city) {
        super(context);
        mPoiName = poiName;
        mCity = city;
    }

    @Override
    protected GetRestaurantByNameDishLivePostContent getPostContent() {
        return new GetRestaurantByNameDishLivePostContent(mPoiName, mCity);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return GetRestaurantByNameDishLiveResultBean.class;
    }

    @Override
    protected String getFunction() {
        return "get_poi_by_name";
    }
}
