package com.autonavi.minimap.map;

import com.amap.api.maps.AMap;
import com.autonavi.minimap.IFragLifeCyclable;

/**
 * A map layout gets camera, load and touch callbacks from the map, fragment lifecycle calls, and a
 * call when the app exits.
 */
public interface IMapLayout extends AMap.OnCameraChangeListener , AMap.OnMapLoadedListener, AMap.OnMapTouchListener,
        IFragLifeCyclable {
    void onAppExit();
}
