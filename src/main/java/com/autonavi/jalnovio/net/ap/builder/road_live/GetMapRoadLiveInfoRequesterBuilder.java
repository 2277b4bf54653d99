/*
 * Builds a GetMapRoadLiveInfoRequester from a list of points that describes the area to query.
 * useMapVision fills the list with the south-west and north-east corners of the map's visible
 * region, longitude before latitude. Until useMapVision succeeds with non-null inputs, the list is
 * empty and build passes it as is.
 */
package com.autonavi.jalnovio.net.ap.builder.road_live;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.road_live.GetMapRoadLiveInfoRequester;
import com.autonavi.minimap.map.CDPoint;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.Projection;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLngBounds;

import java.util.LinkedList;
import java.util.List;

public class GetMapRoadLiveInfoRequesterBuilder extends BaseApRequesterBuilder<GetMapRoadLiveInfoRequester> {
    List<CDPoint> mPoints = new LinkedList<>();

    public GetMapRoadLiveInfoRequesterBuilder(Context context) {
        super(context);
    }

    /**
     * The map itself must be non-null, since its projection and camera position are read before
     * any null check.
     */
    public GetMapRoadLiveInfoRequesterBuilder useMapVision(Map map) {
        return useMapVision(map.getProjection(), map.getCameraPosition());
    }

    /**
     * With a null projection or camera position the points are left as they were; otherwise they
     * are replaced by the south-west and north-east corners of the visible region.
     */
    public GetMapRoadLiveInfoRequesterBuilder useMapVision(Projection projection, CameraPosition cameraPosition){
        if (cameraPosition==null || projection==null){
            return this;
        }
        mPoints.clear();
        // The corners come from the projection's visible region; the camera position is only
        // checked for null here.
        LatLngBounds bounds = projection.getVisibleRegion().latLngBounds;
        mPoints.add(new CDPoint(bounds.southwest.longitude, bounds.southwest.latitude));
        mPoints.add(new CDPoint(bounds.northeast.longitude, bounds.northeast.latitude));
        return this;
    }

    @Override
    public GetMapRoadLiveInfoRequester build() {
        return new GetMapRoadLiveInfoRequester(mContext,mPoints);
    }
}
