package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.internal.maps.KMapUtils;

/**
 * An image laid on the ground: its center location, its width and height in meters, bearing and
 * transparency. The bounds are derived from location and size, or set directly.
 */
public class KGroundOverlayOptions
{
	private BitmapDescriptor image = null;
	private KLatLng location = null;
	private float width = 0;
	private float height = 0;
	private LatLngBounds bounds = null;
	private float bearing = 0;
	private float transparency = 0;
	private boolean draggable = false;
	private float zindex = 0;
	private boolean bVisible = true;

	public KGroundOverlayOptions()
	{
	}

	public KGroundOverlayOptions(final KGroundOverlayOptions ops)
	{
		image = ops.image;
		location = ops.location == null ? null : new KLatLng(ops.location);
		width = ops.width;
		height = ops.height;
		bounds = ops.bounds;
		bearing = ops.bearing;
		transparency = ops.transparency;
		draggable = ops.draggable;
		zindex = ops.zindex;
		bVisible = ops.bVisible;
	}

	public KGroundOverlayOptions image(final BitmapDescriptor image)
	{
		this.image = image;
		return this;
	}

	public BitmapDescriptor getImage()
	{
		return image;
	}

	/**
	 * The height follows the image's aspect ratio, or equals the width without an image.
	 */
	public KGroundOverlayOptions position(final KLatLng location, float width)
	{
		float h = width;
		if (image != null && image.getWidth() > 0)
		{
			h = width * image.getHeight() / image.getWidth();
		}
		return position(location, width, h);
	}

	/**
	 * The location is the center; the bounds span width meters east-west and height meters
	 * north-south around it.
	 */
	public KGroundOverlayOptions position(final KLatLng location, float width, float height)
	{
		this.location = new KLatLng(location);
		this.width = width;
		this.height = height;
		double dLat = KLatLng.meterToGeoUnit(location, height / 2, false);
		double dLng = KLatLng.meterToGeoUnit(location, width / 2, true);
		bounds = new LatLngBounds(new LatLng(location.latitude - dLat, location.longitude - dLng),
				new LatLng(location.latitude + dLat, location.longitude + dLng));
		return this;
	}

	public KGroundOverlayOptions positionFromBounds(final LatLngBounds bounds)
	{
		this.bounds = bounds;
		location = new KLatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
				(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
		width = KMapUtils.calculateLineDistance(new KLatLng(location.latitude, bounds.southwest.longitude),
				new KLatLng(location.latitude, bounds.northeast.longitude));
		height = KMapUtils.calculateLineDistance(new KLatLng(bounds.southwest.latitude, location.longitude),
				new KLatLng(bounds.northeast.latitude, location.longitude));
		return this;
	}

	public KLatLng getLocation()
	{
		return location == null ? null : new KLatLng(location);
	}

	public LatLngBounds getBounds()
	{
		return bounds;
	}

	public float getWidth()
	{
		return width;
	}

	public float getHeight()
	{
		return height;
	}

	public float getBearing()
	{
		return bearing;
	}

	public KGroundOverlayOptions bearing(float bearing)
	{
		this.bearing = bearing;
		return this;
	}

	public float getTransparency()
	{
		return transparency;
	}

	public KGroundOverlayOptions transparency(float transparency)
	{
		this.transparency = transparency;
		return this;
	}

	public boolean isDraggable()
	{
		return draggable;
	}

	public KGroundOverlayOptions draggable(boolean draggable)
	{
		this.draggable = draggable;
		return this;
	}

	public float getZIndex()
	{
		return zindex;
	}

	public boolean isVisible()
	{
		return bVisible;
	}

	void releaseResource()
	{
		image = null;
	}
}
