package com.qualelin.TV.Image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.ImageView;

import unnamed.TouchImageListener;

/**
 * An image that can be dragged inside the view; the translation stays within the image.
 */
public class TouchImageView extends ImageView {
	public Matrix matrix = new Matrix();
	public PointF lastPoint = new PointF();
	public PointF startPoint = new PointF();
	/** 0 idle, 1 dragging. */
	public int touchMode = 0;
	public float scale = 1F;
	/** The view's size: content no larger than this cannot be dragged. */
	public float minX = 0F;
	public float minY = 0F;
	public float contentWidth = 0F;
	public float contentHeight = 0F;
	public GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
		setOnTouchListener(new TouchImageListener(this));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		minX = w;
		minY = h;
	}

	/**
	 * The move along one axis: none when the content fits the view.
	 */
	public float clampTranslate(float delta, float viewSize, float contentSize) {
		return contentSize <= viewSize ? 0F : delta;
	}

	/**
	 * Pulls the image back so no gap shows at its edges.
	 */
	public void fixTranslation() {
		float[] values = new float[9];
		matrix.getValues(values);
		float tx = values[Matrix.MTRANS_X];
		float ty = values[Matrix.MTRANS_Y];
		float w = contentWidth * scale;
		float h = contentHeight * scale;
		float minTx = Math.min(0, getWidth() - w);
		float minTy = Math.min(0, getHeight() - h);
		float fx = tx > 0 ? -tx : (tx < minTx ? minTx - tx : 0);
		float fy = ty > 0 ? -ty : (ty < minTy ? minTy - ty : 0);
		matrix.postTranslate(fx, fy);
	}
}
