/*
 * Circle overlay whose centre, radius, colours, stroke and dotted-line flag live in a private
 * KCircleOptions copy; it adds hit testing through contains and equality by overlay id.
 * setCircleOptions must come before the getters and setters, since those use circleOptions without
 * a null check. remove releases the options and the parent link, and only the draggable accessors
 * and move tolerate that state afterwards.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.Circle;
import com.obnofen.internal.maps.KMapUtils;

public class KCircle extends KShapeOverlay {
	
	private KCircleOptions circleOptions = null;
	private Circle m_parent = null;
	
	public KCircle() {
		super();
		setOverlayId(assignedId());
	}
	
	public void setCircleOptions(final KCircleOptions options) {
		
 		// Copies first and then reads visibility and z-index from the copy.
 		this.circleOptions = new KCircleOptions(options);
  		setVisible(circleOptions.isVisible());
  		setZIndex(circleOptions.getZIndex());
	}
	
	/**
	 * Strict comparison: a point exactly on the edge is outside, e.g. distance 100 with radius 100
	 * gives false. The distance and the radius must use the same unit.
	 */
	public boolean contains(final KLatLng latLng) {
		return KMapUtils.calculateLineDistance(latLng, getCenter()) < getRadius();
	}

	/**
	 * Returns a copy, so callers cannot move the circle by changing the returned point.
	 */
	public KLatLng getCenter() {
		return new KLatLng(circleOptions.getCenter());
	}

 	public boolean isDottedLine() {
		return circleOptions.isDottedLine();
	}

	public int getFillColor() {
		return circleOptions.getFillColor();
	}

 	public String getId() {
		return String.valueOf(getOverlayId());
	}

 	public double getRadius() {
		return circleOptions.getRadius();
	}

 	public int getStrokeColor() {
		return circleOptions.getStrokeColor();
	}

 	public float getStrokeWidth() {
		return circleOptions.getStrokeWidth();
	}

	public void setStrokeWidth(final float width) {
		circleOptions.strokeWidth(width);
		firePropertyChange(-1);
	}

	/**
	 * Hash and equality both come only from the overlay id, so they stay consistent with each
	 * other whatever the options hold.
	 */
	public int hashCode() {
		return getOverlayId();
	}

	public boolean equals(Object other) {
		if (other == null || !(other instanceof KCircle)) {
			return false;
		}
		return ((KCircle) other).getOverlayId() == this.getOverlayId();
	}

	 public void setCenter(final KLatLng center) {
		circleOptions.center(center);
		// setCenter notifies with code 2, while the other setters here use -1.
		firePropertyChange(2);
	}

	public void setFillColor(final int color) {
		circleOptions.fillColor(color);
		firePropertyChange(-1);
	}


	public void setRadius(final double radius) {
		circleOptions.radius(radius);
		firePropertyChange(-1);
	}

	public void setStrokeColor(final int color) {
		circleOptions.strokeColor(color);
		firePropertyChange(-1);
	}
	
	public boolean isDraggable() {
		if( this.circleOptions != null ) {
			return this.circleOptions.isDraggable();
		}
		return false;
	}

	public void setDraggable(final boolean draggable) {
		if( this.circleOptions != null ) {
			this.circleOptions.draggable(draggable);
		}
	}
	 
	public void remove()
	{
		if (this.circleOptions != null)
		{
			circleOptions.releaseResource();
			circleOptions = null;
		}
		m_parent = null;
		super.remove();
	}
	public void setParent(final Circle circle)
	{
		m_parent = circle;
	}
	
	public Circle getParent()
	{
		return m_parent;
	}
	
	/**
	 * Moves only the centre; the radius is unchanged. E.g. centre (30, 120) with delta (0.5, 0.5)
	 * becomes (30.5, 120.5).
	 */
	public void move(final KLatLng delta)
	{
		if (delta == null)
		{
			return;
		}
		if (this.circleOptions == null)
		{
			return;
		}
		if (this.circleOptions.getCenter() == null)
		{
			return;
		}
		KLatLng center = this.circleOptions.getCenter();
		KLatLng new_center = new KLatLng(center.latitude+delta.latitude, center.longitude+delta.longitude);
		this.circleOptions.center(new_center);
		this.firePropertyChange(-1);
	}
}
