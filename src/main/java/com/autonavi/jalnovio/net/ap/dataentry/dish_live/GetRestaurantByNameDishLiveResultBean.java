package com.autonavi.jalnovio.net.ap.dataentry.dish_live;

import java.io.Serializable;
import java.util.List;

/**
 * 按名称查到的餐厅
 */
public class GetRestaurantByNameDishLiveResultBean implements Serializable {
    private List<PoiListBean> poiList;

    public List<PoiListBean> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<PoiListBean> poiList) {
        this.poiList = poiList;
    }

    public static class PoiListBean implements Serializable {
        private String poiId;
        private String poiName;
        private String address;
        private String poiLngLat;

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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPoiLngLat() {
            return poiLngLat;
        }

        public void setPoiLngLat(String poiLngLat) {
            this.poiLngLat = poiLngLat;
        }
    }
}
