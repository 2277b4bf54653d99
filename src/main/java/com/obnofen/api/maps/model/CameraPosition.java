package com.obnofen.api.maps.model;

/**
 * Immutable camera: target, zoom level, tilt from the vertical and bearing clockwise from north,
 * both in degrees.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CameraPosition)) {
            return false;
        }
        CameraPosition o = (CameraPosition) other;
        return (target == null ? o.target == null : target.equals(o.target)) && Float.compare(zoom, o.zoom) == 0
                && Float.compare(tilt, o.tilt) == 0 && Float.compare(bearing, o.bearing) == 0;
    }

    @Override
    public int hashCode() {
        return (target == null ? 0 : target.hashCode()) * 31 + Float.floatToIntBits(zoom);
    }

    @Override
    public String toString() {
        return "target=" + target + " zoom=" + zoom + " tilt=" + tilt + " bearing=" + bearing;
    }
}
