/*
 * Wraps an arc overlay whose style and three points (start, passed, end) live in a private
 * KArcOptions copy, and fires a property change after each change to them. setArcOptions must run
 * before the stroke and point getters or setters, because those read arcOptions without a null
 * check. remove releases the options and drops the parent link; after that, only isDraggable,
 * setDraggable and move still guard against the missing options.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.Arc;

import java.util.List;

public class KArc extends KShapeOverlay 
{
  	private KArcOptions arcOptions = null;
	private Arc m_parent = null;
  	public KArc()
  	{
	  super();
  	  // The id comes from assignedId() at construction, so getId can return it as a decimal string
  	  // straight away.
  	  setOverlayId(assignedId());
  	}
  	
  	public void setArcOptions(final KArcOptions options)
  	{
  		// Stores a copy, so later edits to the caller's options object do not reach this arc;
  		// visibility and z-index are also handed to the KShapeOverlay base.
  		this.arcOptions = new KArcOptions(options);
  		setVisible(options.isVisible());
  		setZIndex(options.getZIndex());
  	}
  	
  	public String getId()
  	{
   		return String.valueOf(this.getOverlayId());
  	}
  	
	public int getStrokeColor() 
	{
		return arcOptions.getStrokeColor();
	}
	
	public float getStrokeWidth() 
	{
		return arcOptions.getStrokeWidth();
	}
	public void setStrokeColor(final int color) 
	{
		arcOptions.strokeColor(color);
		// Each mutator changes the options first and then notifies through firePropertyChange,
		// here with code -1.
		firePropertyChange(-1);
	}
	
	public void setStrokeWidth(final float width) 
	{
		arcOptions.strokeWidth(width);
		firePropertyChange(-1);
	}
	
	public List<KLatLng> getPoints()
	{
		return arcOptions.getPoints();
	}
	
	public void remove()
	{
		if (this.arcOptions != null )
		{
			arcOptions.releaseResource();
			arcOptions = null;
		}
		this.m_parent = null;
		super.remove();
	}
	 
	public void setParent(final Arc arc)
	{
		m_parent = arc;
	}
	
	public Arc getParent()
	{
		return m_parent;
	}
	public boolean isDraggable() {
		if( this.arcOptions != null ) {
			return this.arcOptions.isDraggable();
		}
		return false;
	}

	public void setDraggable(final boolean draggable) {
		if( this.arcOptions != null ) {
			this.arcOptions.draggable(draggable);
		}
	}
	
	public void move(final KLatLng delta)
	{
		if (delta == null)
		{
			return;
		}
		if (this.arcOptions == null)
		{
			return;
		}
		// getPoints is null only after releaseResource, so this also catches an arc whose options
		// were released but not yet nulled.
		if (this.arcOptions.getPoints() == null)
		{
			return;
		}
		KLatLng start = this.arcOptions.getStart();
		KLatLng passed = this.arcOptions.getPassed();
		KLatLng end = this.arcOptions.getEnd();

		if(start == null || passed == null || end == null)
		{
			return;
		}
		// All three points shift by the same delta with no clamping or wrapping; e.g. start (10,
		// 20) with delta (1, -2) becomes (11, 18).
		KLatLng new_start = new KLatLng(start.latitude+delta.latitude, start.longitude+delta.longitude);
		KLatLng new_passed = new KLatLng(passed.latitude+delta.latitude, passed.longitude+delta.longitude);
		KLatLng new_end = new KLatLng(end.latitude+delta.latitude, end.longitude+delta.longitude);
		// points() copies the three new values again, so these locals are not kept by the options.
		this.arcOptions.points(new_start, new_passed, new_end);
		this.firePropertyChange(-1);
	}
}
