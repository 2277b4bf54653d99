package com.obnofen.api.maps.model;

import com.obnofen.internal.maps.model.KShapeOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * An arrow drawn along a stretch of route, made by Map.addNavigateArrow.
 */
public final class NavigateArrow extends KShapeOverlay {
    private List<LatLng> mPoints;
    private final float mWidth;
    private final int mTopColor;
    private final int mSideColor;

    public NavigateArrow(NavigateArrowOptions options) {
        setOverlayId(assignedId());
        mPoints = new ArrayList<LatLng>(options.getPoints());
        mWidth = options.getWidth();
        mTopColor = options.getTopColor();
        mSideColor = options.getSideColor();
        super.setZIndex(options.getZIndex());
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(mPoints);
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<LatLng>(points);
        firePropertyChange(2);
    }
}
