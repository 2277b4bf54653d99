package com.obnofen.api.maps.model;

import com.obnofen.internal.maps.model.KShapeOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * A line through points on the map, made by Map.addPolyline.
 */
public final class Polyline extends KShapeOverlay {
    private List<LatLng> mPoints;
    private float mWidth;
    private int mColor;
    private BitmapDescriptor mCustomTexture;

    public Polyline(PolylineOptions options) {
        setOverlayId(assignedId());
        mPoints = new ArrayList<LatLng>(options.getPoints());
        mWidth = options.getWidth();
        mColor = options.getColor();
        mCustomTexture = options.isUseTexture() ? options.getCustomTexture() : null;
        super.setVisible(options.isVisible());
        super.setZIndex(options.getZIndex());
    }

    public String getId() {
        return String.valueOf(getOverlayId());
    }

    /**
     * A copy: changing it does not move the line.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(mPoints);
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<LatLng>(points);
        firePropertyChange(2);
    }

    public float getWidth() {
        return mWidth;
    }

    public void setWidth(float width) {
        mWidth = width;
        firePropertyChange(-1);
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
        firePropertyChange(-1);
    }

    public void setCustomTexture(BitmapDescriptor texture) {
        mCustomTexture = texture;
        firePropertyChange(-1);
    }
}
