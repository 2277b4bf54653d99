package com.autonavi.cmccmap.routeplan.request;

import android.content.Context;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;

import java.util.List;

/**
 * 导航中重新规划路线
 */
public class RouteRequesterUtil {

    public static void requestCarDriveRoute(Context context, LatLng start, LatLng end, List<LatLng> wayPoints,
                                            int strategy, OnRouteRequestListener listener) {
        NaviRouteManager.instance().calculate(false, start, end, wayPoints, strategy, listener);
    }

    public static void requestWalkDriveRoute(Context context, LatLng start, LatLng end, List<LatLng> wayPoints,
                                             OnRouteRequestListener listener) {
        NaviRouteManager.instance().calculate(true, start, end, wayPoints, 0, listener);
    }

    public interface OnRouteRequestListener {
        void onStart();

        void onEnd(boolean requestSucc, int errorCode, MapNaviPath defaultPath, List<MapNaviPath> paths,
                   List<MapNaviGuide> guides);
    }
}
