package com.obnofen.api.maps.model;

import com.obnofen.internal.maps.model.KCircle;
import com.obnofen.internal.maps.model.KLatLng;

/**
 * A circle on the map, made by Map.addCircle; its radius is in meters.
 */
public final class Circle {
    private final KCircle mCircle;

    public Circle(KCircle circle) {
        mCircle = circle;
    }

    public void remove() {
        mCircle.remove();
    }

    public LatLng getCenter() {
        return mCircle.getCenter().toLatLng();
    }

    public void setCenter(LatLng center) {
        mCircle.setCenter(new KLatLng(center));
    }

    public double getRadius() {
        return mCircle.getRadius();
    }

    public void setRadius(double radius) {
        mCircle.setRadius(radius);
    }

    public void setVisible(boolean visible) {
        mCircle.setVisible(visible);
    }
}
