/*
 * Builds a GetRoundRoadEventRequeter from a centre point and a range. The centre is the map
 * camera's target as a "lng,lat" string, and the range is whatever setRange last stored. mLnglat
 * stays null and mRange stays 0 until these are set.
 */
package com.autonavi.jalnovio.net.ap.builder.road_live;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.road_live.GetRoundRoadEventRequeter;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.Projection;
import com.obnofen.api.maps.model.CameraPosition;

public class GetRoundRoadEventRequeterBuilder extends BaseApRequesterBuilder<GetRoundRoadEventRequeter> {
    private String mLnglat;
    private int mRange;
    public GetRoundRoadEventRequeterBuilder(Context context) {
        super(context);
    }

    public GetRoundRoadEventRequeterBuilder useMapVision(Map map){
        // The map must be non-null, since both of its getters are called directly.
        return useMapVision(map.getProjection(),map.getCameraPosition());
    }

    /**
     * Takes the camera target as "lng,lat"; a null camera position leaves mLnglat unchanged.
     */
    public GetRoundRoadEventRequeterBuilder useMapVision(Projection projection, CameraPosition cameraPosition){
        if (cameraPosition != null) {
            // A target at longitude 116.4 and latitude 39.9 gives "116.4,39.9".
            mLnglat = cameraPosition.target.longitude + "," + cameraPosition.target.latitude;
        }
        return this;
    }

    public void setRange(int range) {
        this.mRange = range;
    }

    @Override
    public GetRoundRoadEventRequeter build() {
        return new GetRoundRoadEventRequeter(mContext,mLnglat,mRange);
    }
}
