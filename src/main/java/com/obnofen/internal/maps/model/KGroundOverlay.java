/*
 * Ground overlay: an image placed either by a location plus width and height or by bounds, with
 * bearing and transparency. These are stored in a private KGroundOverlayOptions copy.
 * setGroundOverlayOptions must run first, because most members use the options without a null
 * check. setImage wraps the swap between the base class's overlayImageRemove and
 * overlayImageChange, while the other setters change the options and then fire a property change.
 * remove releases the options and the parent.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.api.maps.model.GroundOverlay;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;

public class KGroundOverlay extends KShapeOverlay 
{
	private KGroundOverlayOptions options = null;
	private GroundOverlay m_parent = null;
  	public KGroundOverlay()
  	{
	  super();
  	  setOverlayId(assignedId());
  	}
  	
  	public void setGroundOverlayOptions(final KGroundOverlayOptions options)
  	{
  		this.options = new KGroundOverlayOptions(options);
  		setVisible(options.isVisible());
  		setZIndex(options.getZIndex());
  	}
  	
  	/**
  	 * Returns the live options, not a copy, so changes made through it skip the change
  	 * notification.
  	 */
  	public KGroundOverlayOptions getOptions()
  	{
  		return this.options;
  	}
  	
  	public String getId()
  	{
   		return String.valueOf(this.getOverlayId());
  	}
  	
  	public void setImage(final BitmapDescriptor image)
  	{
  		// Order matters: the base class handles the old image before it is replaced, then it is
  		// told about the new one.
  		super.overlayImageRemove();
  		options.image(image);
  		super.overlayImageChange();
  	}
  	
  	public BitmapDescriptor getImage()
  	{		
       return options.getImage();
  	}
  	
  	public void setPosition(final KLatLng position)
  	{
  		// Keeps the current width and height, so moving the overlay does not resize it.
  		options.position(position, options.getWidth(), options.getHeight());
  		firePropertyChange(2);
  	}
  	
  	public LatLngBounds getBounds()
  	{
  		return   options.getBounds();
  	}
   	
  	public void setPositionFromBounds(final LatLngBounds bounds)
  	{
   		// Skips a null argument or bounds equal to the current ones, which avoids a redundant
   		// notification.
   		if (bounds != null && !bounds.equals(options.getBounds()))
   		{
   			options.positionFromBounds(bounds);
   			firePropertyChange(-1);
   		}
  	}
  	
   	public float getWidth()
  	{
  		return options.getWidth();
  	}
   	
   	public float getHeight()
  	{
  		return options.getHeight();
  	}
   	
  	public void setDimensions(final float width)
  	{
  		// Passes only the width; how the height follows is decided by
  		// KGroundOverlayOptions.position.
  		options.position(options.getLocation(), width);
  	}
   	
  	public void setDimensions(final float width, final float height)
  	{
  		options.position(options.getLocation(), width, height);
  	}
   	
 	public float getBearing()
  	{
  		return options.getBearing();
  	}
   	
   	
  	public void setBearing(final float bearing)
   	{
  		options.bearing(bearing);
  		firePropertyChange(-1);
   	}
   	
  	public float getTransparency()
  	{
  		return options.getTransparency();
  	}
   	
   	public KLatLng getPosition()
  	{
  		return options.getLocation();
  	}
   	
  	public void setTransparency(final float transparency)
  	{
  		options.transparency(transparency);
  		firePropertyChange(-1);
  	}
  	
	public boolean isDraggable() {
		if( this.options != null ) {
			return this.options.isDraggable();
		}
		return false;
	}

	public void setDraggable(final boolean draggable) {
		if( this.options != null ) {
			this.options.draggable(draggable);
		}
	}
	
 	public void remove()
	{
		if (this.options != null)
		{
			options.releaseResource();
			options = null;
		}
		this.m_parent = null;
		super.remove();
	}
 	   	
	public void setParent(final GroundOverlay overlay)
	{
		m_parent = overlay;
	}
	
	public GroundOverlay getParent()
	{
		return m_parent;
	}
	
	public void move(final KLatLng delta)
	{
		if (delta == null)
		{
			return;
		}
		if (this.options == null)
		{
			return;
		}
		if (this.options.getBounds() == null)
		{
			return;
		}
		// Shifts both corners by the same delta, so the size is kept. E.g. northeast (40, 10) and
		// southwest (39, 9) with delta (1, 1) become (41, 11) and (40, 10).
		LatLngBounds bounds = this.options.getBounds();
		LatLng northeast = new LatLng(bounds.northeast.latitude + delta.latitude, bounds.northeast.longitude + delta.longitude);
		LatLng southwest = new LatLng(bounds.southwest.latitude + delta.latitude, bounds.southwest.longitude + delta.longitude);
		this.options.positionFromBounds(new LatLngBounds(northeast, southwest)); 
		this.firePropertyChange(-1);
	}
}
