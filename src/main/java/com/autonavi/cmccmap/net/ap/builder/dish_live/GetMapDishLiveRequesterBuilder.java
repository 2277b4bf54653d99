package com.autonavi.cmccmap.net.ap.builder.dish_live;

import android.content.Context;

import com.autonavi.cmccmap.net.ap.requester.dish_live.GetMapDishLiveRequester;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.minimap.map.CDPoint;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.Projection;
import com.obnofen.api.maps.model.LatLngBounds;

import java.util.LinkedList;
import java.util.List;

public class GetMapDishLiveRequesterBuilder extends BaseApRequesterBuilder<GetMapDishLiveRequester> {
    List<CDPoint> mPoints = new LinkedList<>();

    public GetMapDishLiveRequesterBuilder(Context context) {
        super(context);
    }

    /**
     * 取地图可见范围的西南、东北两角（x为经度，y为纬度）
     */
    public GetMapDishLiveRequesterBuilder useMapVision(Map map) {
        Projection projection = map.getProjection();
        if (projection == null || projection.getVisibleRegion() == null) {
            return this;
        }
        LatLngBounds bounds = projection.getVisibleRegion().latLngBounds;
        mPoints.clear();
        mPoints.add(new CDPoint(bounds.southwest.longitude, bounds.southwest.latitude));
        mPoints.add(new CDPoint(bounds.northeast.longitude, bounds.northeast.latitude));
        return this;
    }

    @Override
    public GetMapDishLiveRequester build() {
        return new GetMapDishLiveRequester(mContext, mPoints);
    }
}
