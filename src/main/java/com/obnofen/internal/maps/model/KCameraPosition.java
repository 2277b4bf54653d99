/*
 * Mutable camera state (target, zoom, tilt, bearing) with value equality and conversion to the
 * public CameraPosition.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.CameraPosition;

public class KCameraPosition 
{
	public KLatLng target = null;
	public float bearing = 0f;
	public float tilt = 0f;
	public float zoom = 0f;
	/**
	 * Note the parameter order zoom, tilt, bearing. target is copied and must be non-null.
	 */
	public KCameraPosition(final KLatLng target,  float zoom, float tilt, float bearing)
	{
		this.bearing = bearing;
		this.tilt = tilt;
		this.zoom = zoom;
		this.target = new KLatLng(target);
	}
	
	/**
	 * Default view: target (0, 0) at zoom 2 with no tilt or bearing.
	 */
	public KCameraPosition()
	{
		this.bearing = 0;
		this.target = new KLatLng(0, 0);
		this.zoom = 2;
		this.tilt = 0;
	}
	
	public boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}
		if (other == null)
		{
			return false;
		}	
		if (!(other instanceof KCameraPosition)) 
		{
			return false;
		}
		KCameraPosition kother = (KCameraPosition)other;
		// A null target makes two distinct instances unequal even when every other field matches.
		if (this.target == null || kother.target == null)
		{
			return false;
		}
		if (!this.target.equals(kother.target))
		{
			return false;
		}
		// Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
		if (Float.compare(this.bearing,kother.bearing) != 0)
		{
			return false;
		}
		if (Float.compare(this.zoom, kother.zoom) != 0)
		{
			return false;
		}
		if (Float.compare(this.tilt,kother.tilt) != 0)
		{
			return false;
		}

		return true;
	}
	
	public CameraPosition toCameraPosition()
	{
		// Needs a non-null target.
		return new CameraPosition(target.toLatLng(), zoom, tilt,  bearing);
	}
}
