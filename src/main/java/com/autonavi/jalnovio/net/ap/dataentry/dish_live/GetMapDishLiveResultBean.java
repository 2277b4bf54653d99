package com.autonavi.jalnovio.net.ap.dataentry.dish_live;

import java.util.List;

/**
 * 地图范围内的美食直播点
 */
public class GetMapDishLiveResultBean {
    private List<FoodListBean> foodList;

    public List<FoodListBean> getFoodList() {
        return foodList;
    }

    public void setFoodList(List<FoodListBean> foodList) {
        this.foodList = foodList;
    }

    public static class FoodListBean {
        private String poiId;
        private String poiName;
        private String poiLngLat;
        private String picId;

        public String getPoiId() {
            return poiId;
        }

        public void setPoiId(String poiId) {
            this.poiId = poiId;
        }

        public String getPoiName() {
            return poiName;
        }

        public void setPoiName(String poiName) {
            this.poiName = poiName;
        }

        public String getPoiLngLat() {
            return poiLngLat;
        }

        public void setPoiLngLat(String poiLngLat) {
            this.poiLngLat = poiLngLat;
        }

        public String getPicId() {
            return picId;
        }

        public void setPicId(String picId) {
            this.picId = picId;
        }
    }
}
