/*
 * Fetches dish live entries for a map area. LatLngParser.parseLngLatStr turns the stored list of
 * CDPoint into a coordinate string, which is wrapped in GetMapDishLivePostContent. The reply is
 * mapped to GetMapDishLiveResultBean.
 */
package com.autonavi.cmccmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetMapDishLivePostContent;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetMapDishLiveResultBean;
import com.autonavi.jalnovio.util.LatLngParser;
import com.autonavi.minimap.map.CDPoint;

import java.util.List;

public class GetMapDishLiveRequester extends BaseDishLiveRequester<GetMapDishLivePostContent, GetMapDishLiveResultBean> {
    private List<CDPoint> mPoints = null;

    public GetMapDishLiveRequester(Context context, List<CDPoint> points) {
        super(context);
        this.mPoints = points;
    }


    @Override
    protected GetMapDishLivePostContent getPostContent() {
        // The list is converted when the body is built, not in the constructor. Its reference is
        // kept, so changes the caller makes to it before sending are included. ";" is passed as
        // both separators.
        return new GetMapDishLivePostContent(LatLngParser.parseLngLatStr(mPoints, ";", ";"));
    }

    @NonNull
    @Override
    public Class getResultType() {
        return GetMapDishLiveResultBean.class;
    }

    @Override
    protected String getFunction() {
        return "get_map_food_list";
    }
}
