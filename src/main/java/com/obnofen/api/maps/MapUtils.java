package com.obnofen.api.maps;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.internal.maps.KMapUtils;
import com.obnofen.internal.maps.model.KLatLng;

public class MapUtils {
    /**
     * Great-circle distance between two points, in meters.
     */
    public static float calculateLineDistance(LatLng p1, LatLng p2) {
        return KMapUtils.calculateLineDistance(new KLatLng(p1), new KLatLng(p2));
    }
}
