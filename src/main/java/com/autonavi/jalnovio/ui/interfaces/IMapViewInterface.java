package com.autonavi.jalnovio.ui.interfaces;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

/**
 * 获得在UI中封装的高德地图控件
 */
public interface IMapViewInterface {

    /**
     * The AMap controller behind the map view that the UI wraps.
     */
    AMap getAMap();

    MapView getMapView();
}
