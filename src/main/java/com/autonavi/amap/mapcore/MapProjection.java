package com.autonavi.amap.mapcore;

import com.obnofen.internal.maps.KMapUtils;
import com.obnofen.internal.maps.model.KLatLng;

/**
 * Geo units: Web Mercator pixels of the whole world at zoom level 20 on 256-pixel tiles, x
 * eastward from -180 degrees, y southward from the top of the map.
 */
public class MapProjection {
    private static final double WORLD_SIZE = 256.0 * (1 << 20);

    public static void lonlat2Geo(double longitude, double latitude, IPoint point) {
        point.x = (int) Math.round(KMapUtils.lngToMercatorX(longitude) * WORLD_SIZE);
        point.y = (int) Math.round(KMapUtils.latToMercatorY(latitude) * WORLD_SIZE);
    }

    public static KLatLng geo2LonLat(int x, int y) {
        return new KLatLng(KMapUtils.mercatorYToLat(y / WORLD_SIZE), KMapUtils.mercatorXToLng(x / WORLD_SIZE));
    }
}
