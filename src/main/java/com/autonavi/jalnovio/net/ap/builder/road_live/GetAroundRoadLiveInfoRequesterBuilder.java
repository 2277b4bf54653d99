/*
 * Builds a GetAroundRoadLiveInfoRequester from one location string. The string is either given
 * directly through userMarker or derived from the accumulated points, with " " and ";" as
 * separators. Each addPoint, including the one useLocation makes from the latest GPS fix,
 * recomputes the string from all points and so discards any string set earlier by userMarker.
 * build passes only locLnglat, which stays "" if nothing was set.
 */
package com.autonavi.jalnovio.net.ap.builder.road_live;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.road_live.GetAroundRoadLiveInfoRequester;
import com.autonavi.jalnovio.util.LatLngParser;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.navi.tools.NaviUtilTools;

import java.util.LinkedList;
import java.util.List;

public class GetAroundRoadLiveInfoRequesterBuilder extends BaseApRequesterBuilder<GetAroundRoadLiveInfoRequester> {
    List<CDPoint> mPoints = new LinkedList<>();
    String locLnglat="";

    public GetAroundRoadLiveInfoRequesterBuilder(Context context) {
        super(context);
    }

    public GetAroundRoadLiveInfoRequesterBuilder useLocation(){
        if(GpsController.instance()==null){
            return this;
        }
        GeoPoint geoPoint=GpsController.instance().getLatestLocation();
        // With no GPS controller or no fix yet, the builder is returned unchanged and no point is
        // added.
        if(geoPoint==null)return this;

        return addPoint(NaviUtilTools.pixelsToLatLong(geoPoint));
    }
    public GetAroundRoadLiveInfoRequesterBuilder addPoint(CDPoint point){
        mPoints.add(point);
        // Passing "" forces setLocLnglat to rebuild the string from every point collected so far.
        setLocLnglat("");
        return this;
    }

    public GetAroundRoadLiveInfoRequesterBuilder userMarker(String lnglat){
        setLocLnglat(lnglat);
        return this;
    }
    public void setLocLnglat(String loc){
        // Null or empty means the value is derived from mPoints, so userMarker(null) also falls
        // back to the points.
        if(loc==null||loc.equals("")){

            locLnglat = LatLngParser.parseLngLatStr(mPoints," ",";");
            return;
        }
        locLnglat =loc;
    }
    @Override
    public GetAroundRoadLiveInfoRequester build() {
        return new GetAroundRoadLiveInfoRequester(mContext,locLnglat);
    }
}
