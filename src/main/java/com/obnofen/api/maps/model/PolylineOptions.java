package com.obnofen.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Fluent builder of a polyline: its points, width in pixels, color and texture.
 */
public final class PolylineOptions {
    private final List<LatLng> mPoints = new ArrayList<LatLng>();
    private float mWidth = 10f;
    private int mColor = 0xFF000000;
    private float mZIndex = 0f;
    private boolean mVisible = true;
    private BitmapDescriptor mCustomTexture = null;
    private boolean mUseTexture = false;
    private boolean mDottedLine = false;

    public PolylineOptions add(LatLng... points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    public float getWidth() {
        return mWidth;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public int getColor() {
        return mColor;
    }

    public PolylineOptions zIndex(float zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return mZIndex;
    }

    public PolylineOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
        mCustomTexture = texture;
        return this;
    }

    public BitmapDescriptor getCustomTexture() {
        return mCustomTexture;
    }

    public PolylineOptions setUseTexture(boolean useTexture) {
        mUseTexture = useTexture;
        return this;
    }

    public PolylineOptions setDottedLine(boolean dottedLine) {
        mDottedLine = dottedLine;
        return this;
    }

    public boolean isUseTexture() {
        return mUseTexture;
    }
}
