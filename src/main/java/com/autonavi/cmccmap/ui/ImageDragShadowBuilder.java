package com.autonavi.cmccmap.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 拖拽时跟随手指的图片影子，手指按在图片的左端或右端。
 */
public class ImageDragShadowBuilder extends View.DragShadowBuilder {

	public enum TOUCH_MODE {
		left, right
	}

	private final Drawable mShadow;
	private TOUCH_MODE mTouchMode = TOUCH_MODE.left;

	private ImageDragShadowBuilder(Drawable shadow) {
		mShadow = shadow;
		mShadow.setBounds(0, 0, shadow.getIntrinsicWidth(), shadow.getIntrinsicHeight());
	}

	public static ImageDragShadowBuilder fromResource(Context context, int resId) {
		return new ImageDragShadowBuilder(context.getResources().getDrawable(resId));
	}

	public void setTouchMode(TOUCH_MODE touchMode) {
		mTouchMode = touchMode;
	}

	@Override
	public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
		int width = mShadow.getBounds().width();
		int height = mShadow.getBounds().height();
		shadowSize.set(width, height);
		shadowTouchPoint.set(mTouchMode == TOUCH_MODE.left ? 0 : width, height / 2);
	}

	@Override
	public void onDrawShadow(Canvas canvas) {
		mShadow.draw(canvas);
	}
}
