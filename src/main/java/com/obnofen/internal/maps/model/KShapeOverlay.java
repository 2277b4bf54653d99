package com.obnofen.internal.maps.model;

import com.obnofen.internal.maps.KMap;

/**
 * Base of everything the map holds as an overlay: an id, visibility, z-index and the map it was
 * added to. Changes are reported to that map, which redraws and moves open info windows.
 */
public class KShapeOverlay {
	private static int sNextId = 0;
	private int mOverlayId = -1;
	private boolean mVisible = true;
	private float mZIndex = 0f;
	private KMap mMap = null;

	/**
	 * Ids are unique within the process and never reused.
	 */
	protected static synchronized int assignedId() {
		return ++sNextId;
	}

	public void setOverlayId(final int id) {
		mOverlayId = id;
	}

	public int getOverlayId() {
		return mOverlayId;
	}

	public void setVisible(final boolean visible) {
		mVisible = visible;
		firePropertyChange(-1);
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setZIndex(final float zIndex) {
		mZIndex = zIndex;
		firePropertyChange(-1);
	}

	public float getZIndex() {
		return mZIndex;
	}

	public void attach(final KMap map) {
		mMap = map;
	}

	/**
	 * Takes the overlay off its map. Calling it again does nothing.
	 */
	public void remove() {
		KMap map = mMap;
		mMap = null;
		if (map != null) {
			map.removeOverlay(this);
		}
	}

	/**
	 * what is 2 when the position changed and -1 for any other property.
	 */
	protected void firePropertyChange(final int what) {
		if (mMap != null) {
			mMap.onOverlayChanged(this, what);
		}
	}

	protected void overlayImageRemove() {
		firePropertyChange(-1);
	}

	protected void overlayImageChange() {
		firePropertyChange(-1);
	}
}
