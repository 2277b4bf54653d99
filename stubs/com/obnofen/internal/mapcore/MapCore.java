/*
 * Stand-in for the native side of the map engine's core (the library behind MapCore, which is
 * not available). The GPS-to-map offset is the project's own CoordinateTransform; the version is
 * the one this SDK reports to its services.
 */
package com.obnofen.internal.mapcore;

import com.jalnovio.navi.locservice.CoordinateTransform;
import com.obnofen.internal.maps.model.KLatLng;

public class MapCore {

    public static String getSDKVersion() {
        return "1.0.0";
    }

    /**
     * A GPS (WGS-84) point as the map shows it, offset inside China.
     */
    public static KLatLng StandardToLocatePosition(KLatLng point) {
        double[] lngLat = CoordinateTransform.applyOffset(point.longitude, point.latitude);
        return new KLatLng(lngLat[1], lngLat[0]);
    }
}
