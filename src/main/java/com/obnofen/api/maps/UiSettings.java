package com.obnofen.api.maps;

/**
 * Switches of the map's gestures and controls. The map reads the scroll, zoom and rotate
 * switches on every touch; tilting by gesture, the controls and the logo belong to the engine's
 * drawing, which the stand-in leaves out, so those switches are only kept.
 */
public class UiSettings {
    private boolean mScrollGestures = true;
    private boolean mZoomGestures = true;
    private boolean mRotateGestures = true;
    private boolean mTiltGestures = true;
    private boolean mZoomControls = true;
    private boolean mCompass = false;
    private boolean mScaleControls = false;
    private boolean mMyLocationButton = false;
    private int mLogoPosition = 0;

    public boolean isScrollGesturesEnabled() {
        return mScrollGestures;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        mScrollGestures = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return mZoomGestures;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        mZoomGestures = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return mRotateGestures;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGestures = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        mTiltGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompass = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        mScaleControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButton = enabled;
    }

    public void setLogoPosition(int position) {
        mLogoPosition = position;
    }
}
