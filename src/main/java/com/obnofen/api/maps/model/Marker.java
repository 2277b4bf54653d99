package com.obnofen.api.maps.model;

import com.obnofen.internal.maps.KMap;
import com.obnofen.internal.maps.model.KLatLng;
import com.obnofen.internal.maps.model.KMarker;

import java.util.ArrayList;

/**
 * A marker on the map, made by Map.addMarker. Two markers are equal when they stand for the same
 * overlay.
 */
public final class Marker {
    private final KMarker mMarker;
    private final KMap mMap;
    private Object mObject;

    public Marker(KMarker marker, KMap map) {
        mMarker = marker;
        mMap = map;
    }

    public String getId() {
        return String.valueOf(mMarker.getOverlayId());
    }

    public void remove() {
        mMarker.remove();
    }

    /**
     * Takes the marker off the map and lets go of its icons and object.
     */
    public void destroy() {
        mMarker.remove();
        mMarker.setIcons(new ArrayList<BitmapDescriptor>());
        mObject = null;
    }

    /**
     * A marker pinned by setPositionByPixels reports the point under its pixels.
     */
    public LatLng getPosition() {
        return mMap.getPosition(mMarker).toLatLng();
    }

    public void setPosition(LatLng position) {
        mMarker.setPosition(new KLatLng(position));
    }

    /**
     * Pins the marker to screen pixel (x, y), where it stays while the camera moves.
     */
    public void setPositionByPixels(int x, int y) {
        mMarker.setPositionByPixels(x, y);
    }

    public void setIcon(BitmapDescriptor icon) {
        ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
        icons.add(icon);
        mMarker.setIcons(icons);
    }

    /**
     * A copy of the marker's icons.
     */
    public ArrayList<BitmapDescriptor> getIcons() {
        return new ArrayList<BitmapDescriptor>(mMarker.getIcons());
    }

    public void setAnchor(float anchorU, float anchorV) {
        mMarker.setAnchor(anchorU, anchorV);
    }

    public String getTitle() {
        return mMarker.getTitle();
    }

    public void setTitle(String title) {
        mMarker.setTitle(title);
    }

    public String getSnippet() {
        return mMarker.getSnippet();
    }

    public void setSnippet(String snippet) {
        mMarker.setSnippet(snippet);
    }

    public boolean isVisible() {
        return mMarker.isVisible();
    }

    public void setVisible(boolean visible) {
        mMarker.setVisible(visible);
    }

    public void setZIndex(float zIndex) {
        mMarker.setZIndex(zIndex);
    }

    /**
     * Raises the marker above every other overlay.
     */
    public void setToTop() {
        float top = mMarker.getZIndex();
        for (com.obnofen.internal.maps.model.KShapeOverlay overlay : mMap.getOverlays()) {
            top = Math.max(top, overlay.getZIndex() + 1);
        }
        mMarker.setZIndex(top);
    }

    public float getRotateAngle() {
        return mMarker.getRotateAngle();
    }

    public void setRotateAngle(float angle) {
        mMarker.setRotateAngle(angle);
    }

    public boolean isFlat() {
        return mMarker.isFlat();
    }

    public void setFlat(boolean flat) {
        mMarker.setFlat(flat);
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public void showInfoWindow() {
        mMap.showInfoWindow(mMarker);
    }

    public void hideInfoWindow() {
        if (mMap.isInfoWindowShown(mMarker)) {
            mMap.hideInfoWindow();
        }
    }

    public boolean isInfoWindowShown() {
        return mMap.isInfoWindowShown(mMarker);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Marker && ((Marker) other).mMarker == mMarker;
    }

    @Override
    public int hashCode() {
        return mMarker.getOverlayId();
    }
}
