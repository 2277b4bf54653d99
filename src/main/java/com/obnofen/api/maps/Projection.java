package com.obnofen.api.maps;

import android.graphics.Point;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.VisibleRegion;
import com.obnofen.internal.maps.KMap;
import com.obnofen.internal.maps.model.KCameraPosition;
import com.obnofen.internal.maps.model.KLatLng;

/**
 * Converts between map points and screen pixels of the map view, at the camera of the moment.
 */
public class Projection {
    private final KMap mMap;

    Projection(KMap map) {
        mMap = map;
    }

    public Point toScreenLocation(LatLng point) {
        return mMap.toScreenLocation(new KLatLng(point));
    }

    public LatLng fromScreenLocation(Point point) {
        return mMap.fromScreenLocation(point).toLatLng();
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(screenBounds(mMap.getCameraPosition()));
    }

    /**
     * The bounds the screen would show with the camera on center at zoom, keeping the present
     * tilt and bearing.
     */
    public LatLngBounds getMapBounds(LatLng center, float zoom) {
        KCameraPosition camera = mMap.getCameraPosition();
        return screenBounds(new KCameraPosition(new KLatLng(center), KMap.clampZoom(zoom), camera.tilt, camera.bearing));
    }

    private LatLngBounds screenBounds(KCameraPosition camera) {
        int w = mMap.getWidth();
        int h = mMap.getHeight();
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(mMap.fromScreen(camera, 0, 0).toLatLng());
        builder.include(mMap.fromScreen(camera, w, 0).toLatLng());
        builder.include(mMap.fromScreen(camera, 0, h).toLatLng());
        builder.include(mMap.fromScreen(camera, w, h).toLatLng());
        return builder.build();
    }
}
