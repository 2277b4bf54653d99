package com.autonavi.cmccmap.roadlive.zoomimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的大图：双指缩放、双击放大/还原、放大后拖动查看。未缩放时按原有的 scaleType 显示。
 */
public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 3f;

	private final Matrix mMatrix = new Matrix();
	private float mScale = 1f;
	private ScaleType mOriginScaleType;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(mScale > 1f ? 1f : MAX_SCALE, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (mScale > 1f) {
					mMatrix.postTranslate(-dx, -dy);
					applyMatrix();
				}
				return true;
			}
		});
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(scaleType);
		if (scaleType != ScaleType.MATRIX) {
			mOriginScaleType = scaleType;
			mScale = 1f;
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mOriginScaleType != null && getScaleType() == ScaleType.MATRIX) {
			setScaleType(mOriginScaleType);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// 放大时拖动的是图片，不让外层翻页
		getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
		return true;
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		scale = Math.max(1f, Math.min(MAX_SCALE, scale));
		if (getScaleType() != ScaleType.MATRIX) {
			// 以当前的显示方式为起点
			mMatrix.set(getImageMatrix());
			super.setScaleType(ScaleType.MATRIX);
		}
		mMatrix.postScale(scale / mScale, scale / mScale, focusX, focusY);
		mScale = scale;
		if (mScale == 1f && mOriginScaleType != null) {
			setScaleType(mOriginScaleType);
			return;
		}
		applyMatrix();
	}

	/** 不让图片边缘移进视图内部 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		float dx = 0, dy = 0;
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}
}
