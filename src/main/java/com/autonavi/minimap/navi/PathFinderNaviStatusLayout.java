package com.autonavi.minimap.navi;

import com.autonavi.cmccmap.routeplan.model.NaviPoint;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;

/**
 * 探路模式的导航状态图层：驾车导航状态图层，另可显示提示信息。
 */
public class PathFinderNaviStatusLayout extends NaviStatusLayout {

    public PathFinderNaviStatusLayout(BaseActivity activity, MapView mapView, Map map,
                                      MultiRouteNaviOverlay overlay, NaviPoint endPoint) {
        super(activity, mapView, map, false, false);
    }

    /** type 为 -1 时是到达提示 */
    public void showAlertInfo(int type, String text) {
        updateHintInfo(text);
    }
}
