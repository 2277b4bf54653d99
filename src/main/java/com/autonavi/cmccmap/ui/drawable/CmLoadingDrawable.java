package com.autonavi.cmccmap.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * 图片加载中的占位图：居中转动的圆弧。
 */
public class CmLoadingDrawable extends Drawable implements Animatable, Runnable {
	private static final long FRAME_DELAY = 50;
	private static final int DEGREES_PER_FRAME = 30;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mDegrees = 0;
	private boolean mRunning = false;

	public CmLoadingDrawable() {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(6);
		mPaint.setColor(0xFFAAAAAA);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float radius = Math.min(bounds.width(), bounds.height()) / 8f;
		float cx = bounds.exactCenterX(), cy = bounds.exactCenterY();
		canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), mDegrees, 270, false, mPaint);
		if (!mRunning) {
			start();
		}
	}

	@Override
	public void start() {
		if (!mRunning) {
			mRunning = true;
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
		}
	}

	@Override
	public void stop() {
		mRunning = false;
		unscheduleSelf(this);
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}

	@Override
	public void run() {
		mDegrees = (mDegrees + DEGREES_PER_FRAME) % 360;
		invalidateSelf();
		if (mRunning) {
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
