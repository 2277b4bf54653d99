package com.autonavi.cmccmap.net.ap.dataentry.dish_live;

/**
 * 分页获取餐厅的图片
 */
public class GetPictureByPoiIdDishLivePostContent {
    private String poiId;
    private int toPage;
    private int pageSize;

    public GetPictureByPoiIdDishLivePostContent(String poiId, int toPage, int pageSize) {
        this.poiId = poiId;
        this.toPage = toPage;
        this.pageSize = pageSize;
    }
}
