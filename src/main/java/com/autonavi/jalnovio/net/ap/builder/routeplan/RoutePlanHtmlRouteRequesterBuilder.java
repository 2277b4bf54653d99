/*
 * Builds a RoutePlanHtmlRouteRequester from the user's location, the map centre and an area code.
 * useLocation converts the latest GPS fix to latitude and longitude, useMapCenter converts the
 * current map centre, and useSwitchCityCode takes the ad code of the switched city. Each use
 * method only fills its own field, and build passes all three, null for any never set.
 */
package com.autonavi.jalnovio.net.ap.builder.routeplan;

import android.content.Context;

import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.routeplan.RoutePlanHtmlRouteRequester;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.navi.tools.NaviUtilTools;

public class RoutePlanHtmlRouteRequesterBuilder extends BaseApRequesterBuilder<RoutePlanHtmlRouteRequester> {

    private CDPoint mLocPt;
    private CDPoint mGlocPt;
    private String mAdCode;
    public RoutePlanHtmlRouteRequesterBuilder(Context context) {
        super(context);


    }

    public RoutePlanHtmlRouteRequesterBuilder useMapCenter(){

        // The map centre is converted with NaviUtilTools, while useLocation converts with
        // VirtualEarthProjection at level 20.
        return setGlocPt(NaviUtilTools.pixelsToLatLong(MapViewConfig.getMapCenter()));
    }

    public RoutePlanHtmlRouteRequesterBuilder useSwitchCityCode(){

        // Reads the switched city; with no such city the ad code keeps its earlier value.
        City city= SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
        if(city!=null){
            setAdCode(city.getAdcode());
        }
        return this;
    }


    public RoutePlanHtmlRouteRequesterBuilder setLocPt(CDPoint mLocPt) {
        this.mLocPt = mLocPt;
        return this;
    }

    public RoutePlanHtmlRouteRequesterBuilder setGlocPt(CDPoint mGlocPt) {
        this.mGlocPt = mGlocPt;
        return this;
    }

    public RoutePlanHtmlRouteRequesterBuilder setAdCode(String mAdCode) {
        this.mAdCode = mAdCode;
        return this;
    }
    public RoutePlanHtmlRouteRequesterBuilder useLocation(){

        // With no GPS controller or no fix, mLocPt keeps its earlier value.
        if(GpsController.instance()==null)return this;
        GeoPoint geoPoint= GpsController.instance().getLatestLocation();
        if(geoPoint==null)return this;
        // The fix's pixel x and y are turned into latitude and longitude at zoom level 20.
        mLocPt = VirtualEarthProjection.PixelsToLatLong(geoPoint.x,geoPoint.y,20);

        return this;
    }

    @Override
    public RoutePlanHtmlRouteRequester build() {
        return new RoutePlanHtmlRouteRequester(mContext,mLocPt,mGlocPt,mAdCode);
    }


}
