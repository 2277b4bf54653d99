package com.autonavi.cmccmap.net.ap.dataentry.dish_live;

import java.util.List;

/**
 * 用户关注的餐厅
 */
public class GetUserFollowDishLiveResultBean {
    private List<PoiListBean> poiList;

    public List<PoiListBean> getPoiList() {
        return poiList;
    }

    public void setPoiList(List<PoiListBean> poiList) {
        this.poiList = poiList;
    }

    public static class PoiListBean {
        private String poiId;
        private String poiName;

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
    }
}
