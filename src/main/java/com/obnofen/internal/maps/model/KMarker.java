package com.obnofen.internal.maps.model;

import android.graphics.Point;

import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A point overlay: position, icons with their anchor, title and snippet. A marker pinned to
 * screen pixels keeps that place while the camera moves; setPosition unpins it.
 */
public class KMarker extends KShapeOverlay {
	private KLatLng position;
	private List<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
	private float anchorU;
	private float anchorV;
	private float rotateAngle;
	private boolean flat;
	private boolean draggable;
	private String title;
	private String snippet;
	private int infoWindowOffsetX;
	private int infoWindowOffsetY;
	private Point pixelPosition = null;
	private Marker m_parent = null;

	public KMarker(final MarkerOptions options) {
		super();
		setOverlayId(assignedId());
		position = new KLatLng(options.getPosition());
		icons.addAll(options.getIcons());
		anchorU = options.getAnchorU();
		anchorV = options.getAnchorV();
		rotateAngle = options.getRotateAngle();
		flat = options.isFlat();
		draggable = options.isDraggable();
		title = options.getTitle();
		snippet = options.getSnippet();
		infoWindowOffsetX = options.getInfoWindowOffsetX();
		infoWindowOffsetY = options.getInfoWindowOffsetY();
		super.setVisible(options.isVisible());
		super.setZIndex(options.getZIndex());
	}

	public KLatLng getPosition() {
		return new KLatLng(position);
	}

	public void setPosition(final KLatLng latLng) {
		position = new KLatLng(latLng);
		pixelPosition = null;
		firePropertyChange(2);
	}

	public Point getPixelPosition() {
		return pixelPosition;
	}

	public void setPositionByPixels(final int x, final int y) {
		pixelPosition = new Point(x, y);
		firePropertyChange(2);
	}

	/**
	 * The first icon, or null when the marker has none.
	 */
	public BitmapDescriptor getIcon() {
		return icons.isEmpty() ? null : icons.get(0);
	}

	public List<BitmapDescriptor> getIcons() {
		return icons;
	}

	public void setIcons(final List<BitmapDescriptor> list) {
		overlayImageRemove();
		icons = new ArrayList<BitmapDescriptor>(list);
		overlayImageChange();
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public void setAnchor(final float u, final float v) {
		anchorU = u;
		anchorV = v;
		firePropertyChange(-1);
	}

	public float getRotateAngle() {
		return rotateAngle;
	}

	public void setRotateAngle(final float angle) {
		rotateAngle = angle;
		firePropertyChange(-1);
	}

	public boolean isFlat() {
		return flat;
	}

	public void setFlat(final boolean flat) {
		this.flat = flat;
		firePropertyChange(-1);
	}

	public boolean isDraggable() {
		return draggable;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
		firePropertyChange(-1);
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(final String snippet) {
		this.snippet = snippet;
		firePropertyChange(-1);
	}

	public int getInfoWindowOffsetX() {
		return infoWindowOffsetX;
	}

	public int getInfoWindowOffsetY() {
		return infoWindowOffsetY;
	}

	public void setParent(final Marker marker) {
		m_parent = marker;
	}

	public Marker getParent() {
		return m_parent;
	}

	public void remove() {
		super.remove();
		m_parent = null;
	}
}
