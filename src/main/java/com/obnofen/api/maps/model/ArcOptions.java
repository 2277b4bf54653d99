package com.obnofen.api.maps.model;

/**
 * Fluent builder of an arc through a start, a passed and an end point.
 */
public final class ArcOptions {
    private LatLng mStart;
    private LatLng mPassed;
    private LatLng mEnd;
    private int mStrokeColor = 0xFF000000;
    private float mStrokeWidth = 10f;
    private float mZIndex = 0f;
    private boolean mVisible = true;
    private boolean mDraggable = false;

    public ArcOptions point(LatLng start, LatLng passed, LatLng end) {
        mStart = start;
        mPassed = passed;
        mEnd = end;
        return this;
    }

    public LatLng getStart() {
        return mStart;
    }

    public LatLng getPassed() {
        return mPassed;
    }

    public LatLng getEnd() {
        return mEnd;
    }

    public ArcOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public ArcOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public ArcOptions zIndex(float zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return mZIndex;
    }

    public ArcOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public ArcOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }

    public boolean isDraggable() {
        return mDraggable;
    }
}
