/*
 * Requests one page of pictures for a POI. The POI id, target page and page size are copied into
 * GetPictureByPoiIdDishLivePostContent. The reply is mapped to GetPictureByPoiIdDishLiveResultBean
 * under function get_picture_list_by_poi_id.
 */
package com.autonavi.cmccmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.net.ap.dataentry.dish_live.GetPictureByPoiIdDishLivePostContent;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetPictureByPoiIdDishLiveResultBean;

public class GetPictureByPoiIdDishLiveRequester extends BaseDishLiveRequester<GetPictureByPoiIdDishLivePostContent, GetPictureByPoiIdDishLiveResultBean> {
    private String mPoiId;
    /**
     * The page number and page size have no range checks, so zero or negative values reach the
     * post content as given.
     */
    private int mToPage;
    private int mPageSize;
    public GetPictureByPoiIdDishLiveRequester(Context context, String poiId, int toPage, int pageSize) {
        super(context);
        this.mPoiId = poiId;
        this.mToPage = toPage;
        this.mPageSize = pageSize;
    }

    @Override
    protected GetPictureByPoiIdDishLivePostContent getPostContent() {
        return new GetPictureByPoiIdDishLivePostContent(this.mPoiId, this.mToPage, this.mPageSize);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return GetPictureByPoiIdDishLiveResultBean.class;
    }

    @Override
    protected String getFunction() {
        return "get_picture_list_by_poi_id";
    }
}
