/*
 * A chainable settings holder for a map marker. Each setter stores its argument and returns the
 * same instance, and each getter returns the stored value. The constructor fills in every default,
 * so an instance can be used before any setter runs. Position and icons are the only members that
 * do more than assign a field: position builds a fresh LatLng, and the icon setters replace the
 * list's contents.
 */
package com.obnofen.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class MarkerOptions {
    
    LatLng m_position;
    
    ArrayList<BitmapDescriptor> m_icons;
    
    int m_period;
    
    float m_anchorU;
    
    float m_anchorV;
    
    float m_rotateAngle;
    
    boolean m_draggable;
    
    boolean m_flat;
    
    boolean m_animatesDrop;
    
    String m_title;
    
    String m_snippet;
    
    int m_infoWindowOffsetX;
    
    int m_infoWindowOffsetY;
    
    float m_zIndex;
    
    boolean m_visible;
    
    boolean m_clickable;
    
    public MarkerOptions() {
        // Defaults are position (0, 0), anchor (0.5, 1), period 50, z-index 2.0, visible, not
        // clickable, and no title or snippet.
        m_position = new LatLng(0, 0);
        m_icons = new ArrayList<BitmapDescriptor>();
        m_period = 50;
        m_anchorU = .5f;
        m_anchorV = 1.f;
        m_rotateAngle = 0;
        m_draggable = false;
        m_flat = false;
        m_animatesDrop = false;
        m_title = null;
        m_snippet = null;
        m_infoWindowOffsetX = 0;
        m_infoWindowOffsetY = 0;
        m_zIndex = 2.0f;
        m_visible = true;
        m_clickable = false;
    }
    
    public LatLng getPosition() {
        return m_position;
    }
    
    public MarkerOptions position(LatLng position) {
        // Stores a new LatLng built from the argument's latitude and longitude rather than the
        // argument itself, and throws NullPointerException on a null position.
        m_position = new LatLng(position.latitude, position.longitude);
        return this;
    }
    
    public List<BitmapDescriptor> getIcons() {
        // Returns the internal list itself, so a caller that edits the returned list changes these
        // options.
        return m_icons;
    }
    
    public MarkerOptions icon(BitmapDescriptor icon) {
        // Clearing first means a single icon replaces the whole list, e.g. icons([a, b]) followed
        // by icon(c) leaves [c].
        m_icons.clear();
        m_icons.add(icon);
        return this;
    }
    
    public MarkerOptions icons(List<BitmapDescriptor> icons) {
        // The old icons are cleared before addAll runs, so a null argument throws after the list
        // has already been emptied.
        m_icons.clear();
        m_icons.addAll(icons);
        return this;
    }
    
    public int getPeriod() {
        return m_period;
    }
    
    /**
     * No range check is made, so zero or negative periods are stored as given.
     */
    public MarkerOptions period(int period) {
        m_period = period;
        return this;
    }
    
    public float getAnchorU() {
        return m_anchorU;
    }
    
    public float getAnchorV() {
        return m_anchorV;
    }
    
    /**
     * Both anchor coordinates are set together and stored without any bounds check.
     */
    public MarkerOptions anchor(float anchorU, float anchorV) {
        m_anchorU = anchorU;
        m_anchorV = anchorV;
        return this;
    }
    
    public float getRotateAngle() {
        return m_rotateAngle;
    }
    
    public MarkerOptions rotateAngle(float angle) {
        m_rotateAngle = angle;
        return this;
    }
    
    public boolean isDraggable() {
        return m_draggable;
    }
    
    public MarkerOptions draggable(boolean draggable) {
        m_draggable = draggable;
        return this;
    }
    
    public boolean isFlat() {
        return m_flat;
    }
    
    public MarkerOptions setFlat(boolean flat) {
        m_flat = flat;
        return this;
    }
    
    public boolean isAnimatesDrop() {
        return m_animatesDrop;
    }
    
    public MarkerOptions setAnimatesDrop(boolean animatesDrop) {
        m_animatesDrop = animatesDrop;
        return this;
    }
    
    public String getTitle() {
        return m_title;
    }
    
    public MarkerOptions title(String title) {
        m_title = title;
        return this;
    }
    
    public String getSnippet() {
        return m_snippet;
    }
    
    public MarkerOptions snippet(String snippet) {
        m_snippet = snippet;
        return this;
    }
    
    public int getInfoWindowOffsetX() {
        return m_infoWindowOffsetX;
    }
    
    public int getInfoWindowOffsetY() {
        return m_infoWindowOffsetY;
    }
    
    public MarkerOptions setInfoWindowOffset(int infoWindowOffsetX, int infoWindowOffsetY) {
        m_infoWindowOffsetX = infoWindowOffsetX;
        m_infoWindowOffsetY = infoWindowOffsetY;
        return this;
    }
    
    public float getZIndex() {
        return m_zIndex;
    }
    
    public MarkerOptions zIndex(float zindex) {
        m_zIndex = zindex;
        return this;
    }
    
    public boolean isVisible() {
        return m_visible;
    }
    
    public MarkerOptions visible(boolean visible) {
        m_visible = visible;
        return this;
    }
    
    public boolean isClickable() {
        return m_clickable;
    }
    
    public MarkerOptions clickable(boolean param) {
        m_clickable = param;
        return this;
    }
}
