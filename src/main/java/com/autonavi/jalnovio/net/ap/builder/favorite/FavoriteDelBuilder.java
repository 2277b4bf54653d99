/*
 * Turns a user's selection of favorites into a delete request. The caller supplies three things:
 * the POI list, a parallel boolean array of checked rows and the matching FavoriteBean list. The
 * caller then calls onData to assemble the JSON body, and only then build, which hands that body
 * to a FavoriteDelRequester.
 */
package com.autonavi.jalnovio.net.ap.builder.favorite;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.favorite.FavoriteDelRequester;
import com.autonavi.dataset.dao.favorite.FavoriteBean;
import com.autonavi.minimap.data.POI;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteDelBuilder extends BaseApRequesterBuilder<FavoriteDelRequester> {
    private List<FavoriteBean> favoriteBeanList;
    private JSONObject object;
    private List<POI> mPoilist;
    private boolean[] mPoiitem;

    public FavoriteDelBuilder(Context ctx) {
        super(ctx);
    }

    public FavoriteDelBuilder setFavoribeanList(List<FavoriteBean> arrayList) {
        this.favoriteBeanList = arrayList;
        return this;
    }

    public FavoriteDelBuilder setBooleanArray(boolean[] booleanarry) {
        mPoiitem = booleanarry;
        return this;
    }

    public FavoriteDelBuilder setListPoi(List<POI> listpoi) {
        mPoilist = listpoi;
        return this;
    }

    /**
     * Walks every index of the POI list and, for each checked flag, copies the bean at the same
     * index, so the flag array and bean list must be at least as long as the POI list. Flags
     * {true,false,true} give a navipoint array of beans 0 and 2; with nothing checked the object
     * has no navipoint key.
     */
    public void onData() {
        object = new JSONObject();
        JSONArray naviPoints = new JSONArray();
        for (int i = 0; i < mPoilist.size(); i++) {
            if (mPoiitem[i]) {
                FavoriteBean favoriteItem = favoriteBeanList.get(i);
                JSONObject temp = new JSONObject();
                try {                   
                    temp.put("fid", favoriteItem.getMd5key());
                    temp.put("oname", favoriteItem.getOname());
                    temp.put("address", favoriteItem.getAddress());
                    naviPoints.put(temp);
                    object.put("navipoint", naviPoints);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
/**
 * Passes whatever object onData last built; before onData has run, that object is null.
 */
@Override
    public FavoriteDelRequester build() {
        return new FavoriteDelRequester(mContext, object);
    }
}
