/*
 * Collects favorite-add parameters through chained setters, each storing one value and returning
 * this builder, and turns them into a FavoriteAddRequester. In build, only the context and the
 * FavoriteBean list given to setFavoribeanList reach the requester. The POI, JSON and string
 * values set through the other setters stay in this builder.
 */
package com.autonavi.jalnovio.net.ap.builder.favorite;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.favorite.FavoriteAddRequester;
import com.autonavi.dataset.dao.favorite.FavoriteBean;
import com.autonavi.minimap.data.POI;

import java.util.List;

import org.json.JSONArray;

public class FavoriteAddBuilder extends BaseApRequesterBuilder<FavoriteAddRequester>{
    private JSONArray mdata;
    private String mPoiid;
    private String mName;
    private String mLongitude;
    private String mLatitude;
    private String mCategory;
    //传进来的数据，
    private POI mPoi;
    private List<POI> mList;
    private  List<FavoriteBean> mFlist;
    public FavoriteAddBuilder(Context ctx) {
        super(ctx);
    }

    public FavoriteAddBuilder setmPoiid(String poiid) {
        this.mPoiid = poiid;
        return this;
    }
    public FavoriteAddBuilder setmName(String name) {
        this.mName = name;
        return this;
    }
    public FavoriteAddBuilder setFavorData(JSONArray data) {
        this.mdata = data;
        return this;
    }
    public FavoriteAddBuilder setmLongitude(String longitude) {
        this.mLongitude = longitude;
        return this;
    }
    public FavoriteAddBuilder setmLatitude(String latitude) {
        this.mLatitude = latitude;
        return this;
    }
    public FavoriteAddBuilder setPoi(POI poi){
        mPoi=poi;
        return this;
    }
    public FavoriteAddBuilder setmCategory(String category){
        mCategory=category;
        return this;
    }
    public FavoriteAddBuilder setListPOi(List<POI> list){
        this.mList=list;
        return this;
    }
/**
 * The list is handed to the requester as given; if this setter is never called, build passes null.
 */
public FavoriteAddBuilder setFavoribeanList(List<FavoriteBean> list){
    this.mFlist = list;
    return this;
}
    /**
     * Creates a fresh requester on each call from the current context and FavoriteBean list.
     */
    @Override
    public FavoriteAddRequester build() {
        return new FavoriteAddRequester(mContext,mFlist);
    }


}
