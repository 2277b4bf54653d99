/*
 * Draws the standard progress bar and then a green filled circle whose diameter is the bar height,
 * centred vertically at the progress fraction of the width.
 */
package com.autonavi.navi.naviwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleCornerHorizontalProgressBar extends ProgressBar {

	private Paint mFillPaint;

	public CircleCornerHorizontalProgressBar(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public CircleCornerHorizontalProgressBar(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public CircleCornerHorizontalProgressBar(Context context) {
		super(context);
		initPaint();
	}

	private void initPaint() {
		mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setColor(0xFF00FF00);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();

		float max = getMax();
		float progress = getProgress();
		// Progress fraction of the bar; e.g. 30 of 100 on a 200 px bar puts the circle centre at
		// 60.
		float percent = (progress) / max;
		float y = (float) (height * 0.5);
		float x = width * percent;
		float radius = height / 2f;
		// Keeps the centre one radius in from each end so the circle is never cut off; on a 200 by
		// 20 px bar, progress 0 draws it at 10 and full progress at 190.
		if (x < radius) {
			x = radius;
		}
		if (x > (width - radius)) {
			x = width - radius;
		}
		canvas.drawCircle(x, y, radius, mFillPaint);
	}
}
