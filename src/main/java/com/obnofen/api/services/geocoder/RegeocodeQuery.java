package com.obnofen.api.services.geocoder;

import com.obnofen.api.services.core.LatLonPoint;

/**
 * A reverse-geocoding request: the point, the search radius in meters and the point's coordinate
 * type (GeocodeSearch.GPS for raw GPS).
 */
public class RegeocodeQuery {
    private final LatLonPoint mPoint;
    private final float mRadius;
    private final String mLatLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        mPoint = point;
        mRadius = radius;
        mLatLonType = latLonType;
    }

    public LatLonPoint getPoint() {
        return mPoint;
    }

    public float getRadius() {
        return mRadius;
    }

    public String getLatLonType() {
        return mLatLonType;
    }
}
