package com.qualelin.TV.Measure;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.MeasureImageLayer;

/**
 * A picture for measuring: shown by its image layer, zoomed by zoom and shifted by the offsets.
 */
public class TrueVisionMeasure extends FrameLayout {
	public MeasureImageLayer imageLayer;
	public double zoom = 1.0D;
	private double offsetX = 0;
	private double offsetY = 0;

	public TrueVisionMeasure(Context context) {
		this(context, null);
	}

	public TrueVisionMeasure(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageLayer = new MeasureImageLayer(this);
	}

	public double getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
		requestLayout();
	}

	public double getOffsetY() {
		return offsetY;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		imageLayer.layoutImages();
	}
}
