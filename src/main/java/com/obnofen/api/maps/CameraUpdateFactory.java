package com.obnofen.api.maps;

import android.graphics.PointF;

import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.internal.maps.KMap;
import com.obnofen.internal.maps.KMapUtils;
import com.obnofen.internal.maps.model.KCameraPosition;
import com.obnofen.internal.maps.model.KLatLng;

/**
 * Makes CameraUpdates. Zoom steps are whole levels; bounds are fitted with north up and no tilt.
 */
public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((map, c) -> new KCameraPosition(new KLatLng(position.target), position.zoom,
                position.tilt, position.bearing));
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate((map, c) -> new KCameraPosition(new KLatLng(target), c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate((map, c) -> new KCameraPosition(new KLatLng(target), zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate changeBearing(final float bearing) {
        return new CameraUpdate((map, c) -> new KCameraPosition(c.target, c.zoom, c.tilt, bearing));
    }

    /**
     * Turns to bearing and centers on a point given in MapProjection's geo units.
     */
    public static CameraUpdate changeBearingGeoCenter(final float bearing, final IPoint geoCenter) {
        return new CameraUpdate((map, c) -> new KCameraPosition(MapProjection.geo2LonLat(geoCenter.x, geoCenter.y),
                c.zoom, c.tilt, bearing));
    }

    public static CameraUpdate changeTilt(final float tilt) {
        return new CameraUpdate((map, c) -> new KCameraPosition(c.target, c.zoom, tilt, c.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((map, c) -> KMap.withZoom(c, zoom));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((map, c) -> KMap.withZoom(c, c.zoom + 1));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((map, c) -> KMap.withZoom(c, c.zoom - 1));
    }

    /**
     * Moves the view by (x, y) pixels: positive x shows more of what lies right, positive y more
     * of what lies below.
     */
    public static CameraUpdate scrollBy(final float x, final float y) {
        return new CameraUpdate((map, c) -> {
            PointF center = map.getCenterPoint();
            return new KCameraPosition(map.fromScreen(c, center.x + x, center.y + y), c.zoom, c.tilt, c.bearing);
        });
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((map, c) -> fit(map, c, bounds, map.getWidth(), map.getHeight(), padding, padding, padding, padding));
    }

    /**
     * Fits the bounds into a width by height box in the middle of the view.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate((map, c) -> fit(map, c, bounds, width, height, padding, padding, padding, padding));
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int left, final int top, final int right, final int bottom) {
        return new CameraUpdate((map, c) -> fit(map, c, bounds, map.getWidth(), map.getHeight(), left, top, right, bottom));
    }

    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int left, final int right, final int top, final int bottom) {
        return new CameraUpdate((map, c) -> fit(map, c, bounds, map.getWidth(), map.getHeight(), left, top, right, bottom));
    }

    /**
     * The largest zoom at which the bounds fit between the paddings of a width by height area,
     * with their middle at the middle of that area. Without room to fit, the zoom stays.
     */
    private static KCameraPosition fit(KMap map, KCameraPosition c, LatLngBounds bounds, int width, int height,
                                       int left, int top, int right, int bottom) {
        double x1 = KMapUtils.lngToMercatorX(bounds.southwest.longitude);
        double x2 = KMapUtils.lngToMercatorX(bounds.northeast.longitude);
        double y1 = KMapUtils.latToMercatorY(bounds.northeast.latitude);
        double y2 = KMapUtils.latToMercatorY(bounds.southwest.latitude);
        double roomX = width - left - right;
        double roomY = height - top - bottom;
        float zoom = c.zoom;
        if (roomX > 0 && roomY > 0) {
            double zoomX = x2 > x1 ? Math.log(roomX / ((x2 - x1) * 256)) / Math.log(2) : KMap.MAX_ZOOM_LEVEL;
            double zoomY = y2 > y1 ? Math.log(roomY / ((y2 - y1) * 256)) / Math.log(2) : KMap.MAX_ZOOM_LEVEL;
            zoom = (float) Math.min(zoomX, zoomY);
        }
        zoom = KMap.clampZoom(zoom);
        // The padded box's middle is offset from the camera's screen center; shift the target so
        // the bounds' middle lands in the box's middle.
        PointF center = map.getCenterPoint();
        double boxX = (map.getWidth() - width) / 2.0 + left + roomX / 2;
        double boxY = (map.getHeight() - height) / 2.0 + top + roomY / 2;
        double scale = 256 * Math.pow(2, zoom);
        double mx = (x1 + x2) / 2 + (center.x - boxX) / scale;
        double my = (y1 + y2) / 2 + (center.y - boxY) / scale;
        return new KCameraPosition(new KLatLng(KMapUtils.mercatorYToLat(my), KMapUtils.mercatorXToLng(mx)), zoom, 0, 0);
    }
}
