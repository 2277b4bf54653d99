package com.obnofen.internal.maps.model;

import android.graphics.Color;

import com.obnofen.api.maps.model.CircleOptions;

/**
 * Circle style, center and radius in meters. The center is copied on the way in and out.
 */
public class KCircleOptions
{
	private KLatLng center = null;
	private double radius = 0;
	private int strokeColor = Color.BLACK;
	private int fillColor = Color.TRANSPARENT;
	private float strokeWidth = 10;
	private boolean dottedLine = false;
	private boolean draggable = false;
	private float zindex = 0;
	private boolean bVisible = true;

	public KCircleOptions(final CircleOptions ops)
	{
		center = ops.getCenter() == null ? null : new KLatLng(ops.getCenter());
		radius = ops.getRadius();
		strokeColor = ops.getStrokeColor();
		fillColor = ops.getFillColor();
		strokeWidth = ops.getStrokeWidth();
		bVisible = ops.isVisible();
	}

	public KCircleOptions(final KCircleOptions ops)
	{
		center = ops.center == null ? null : new KLatLng(ops.center);
		radius = ops.radius;
		strokeColor = ops.strokeColor;
		fillColor = ops.fillColor;
		strokeWidth = ops.strokeWidth;
		dottedLine = ops.dottedLine;
		draggable = ops.draggable;
		zindex = ops.zindex;
		bVisible = ops.bVisible;
	}

	public KLatLng getCenter()
	{
		return center == null ? null : new KLatLng(center);
	}

	public KCircleOptions center(final KLatLng point)
	{
		center = new KLatLng(point);
		return this;
	}

	public double getRadius()
	{
		return radius;
	}

	public KCircleOptions radius(double radius)
	{
		this.radius = radius;
		return this;
	}

	public int getStrokeColor()
	{
		return strokeColor;
	}

	public KCircleOptions strokeColor(int color)
	{
		strokeColor = color;
		return this;
	}

	public int getFillColor()
	{
		return fillColor;
	}

	public KCircleOptions fillColor(int color)
	{
		fillColor = color;
		return this;
	}

	public float getStrokeWidth()
	{
		return strokeWidth;
	}

	public KCircleOptions strokeWidth(float width)
	{
		strokeWidth = width;
		return this;
	}

	public boolean isDottedLine()
	{
		return dottedLine;
	}

	public boolean isDraggable()
	{
		return draggable;
	}

	public KCircleOptions draggable(boolean draggable)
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
		center = null;
	}
}
