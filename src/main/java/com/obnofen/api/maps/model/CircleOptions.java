package com.obnofen.api.maps.model;

/**
 * Fluent builder of a circle: center, radius in meters, stroke and fill.
 */
public final class CircleOptions {
    private LatLng mCenter = null;
    private double mRadius = 0;
    private int mStrokeColor = 0xFF000000;
    private int mFillColor = 0;
    private float mStrokeWidth = 10f;
    private boolean mVisible = true;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public CircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public double getRadius() {
        return mRadius;
    }

    public CircleOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public CircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public CircleOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public CircleOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
