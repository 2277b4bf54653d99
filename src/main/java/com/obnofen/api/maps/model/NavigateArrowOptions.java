package com.obnofen.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Fluent builder of a navigation arrow: the points it runs along, its width and its top and side
 * colors.
 */
public final class NavigateArrowOptions {
    private final List<LatLng> mPoints = new ArrayList<LatLng>();
    private float mWidth = 10f;
    private int mTopColor = 0xFFFFFFFF;
    private int mSideColor = 0xFF000000;
    private float mZIndex = 0f;

    public NavigateArrowOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            mPoints.add(point);
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public NavigateArrowOptions width(float width) {
        mWidth = width;
        return this;
    }

    public float getWidth() {
        return mWidth;
    }

    /**
     * The arrow's color, which is its top color.
     */
    public NavigateArrowOptions color(int color) {
        return topColor(color);
    }

    public NavigateArrowOptions topColor(int color) {
        mTopColor = color;
        return this;
    }

    public int getTopColor() {
        return mTopColor;
    }

    public NavigateArrowOptions sideColor(int color) {
        mSideColor = color;
        return this;
    }

    public int getSideColor() {
        return mSideColor;
    }

    public NavigateArrowOptions zIndex(float zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return mZIndex;
    }
}
