package com.obnofen.api.maps.model;

import com.obnofen.internal.maps.model.KShapeOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * A filled outline on the map, made by Map.addPolygon.
 */
public final class Polygon extends KShapeOverlay {
    private final List<LatLng> mPoints;
    private final int mFillColor;
    private final int mStrokeColor;
    private final float mStrokeWidth;

    public Polygon(PolygonOptions options) {
        setOverlayId(assignedId());
        mPoints = new ArrayList<LatLng>(options.getPoints());
        mFillColor = options.getFillColor();
        mStrokeColor = options.getStrokeColor();
        mStrokeWidth = options.getStrokeWidth();
        super.setVisible(options.isVisible());
        super.setZIndex(options.getZIndex());
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(mPoints);
    }
}
