/*
 * Bundles map camera, load and touch callbacks with fragment lifecycle hooks and an app-exit
 * callback for map layouts.
 */
package com.autonavi.minimap.map;

import com.obnofen.api.maps.Map;
import com.autonavi.minimap.IFragLifeCyclable;

public interface IMapLayout extends Map.OnCameraChangeListener , Map.OnMapLoadedListener, Map.OnMapTouchListener,
        IFragLifeCyclable {
    void onAppExit();
}
