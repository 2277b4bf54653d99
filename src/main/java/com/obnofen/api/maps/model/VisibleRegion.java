package com.obnofen.api.maps.model;

/**
 * What the screen shows of the map: the bounds around its four corners.
 */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
