package com.autonavi.jalnovio.ui.interfaces;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;

/**
 * 获得在UI中封装的高德地图控件
 */
public interface IMapViewInterface {

    /**
     * The Map controller behind the map view that the UI wraps.
     */
    Map getAMap();

    MapView getMapView();
}
