package com.autonavi.cmccmap.net.ap.dataentry.dish_live;

/**
 * 按名称和城市查餐厅
 */
public class GetRestaurantByNameDishLivePostContent {
    private String poiName;
    private String city;

    public GetRestaurantByNameDishLivePostContent(String poiName, String city) {
        this.poiName = poiName;
        this.city = city;
    }
}
