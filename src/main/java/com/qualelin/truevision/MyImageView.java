/*
 * Displays an image through a display matrix made of a base matrix followed by a supplementary
 * matrix, and all zoom and pan changes are applied to the supplementary one. Every change rebuilds
 * the display matrix with getDisplayMatrix and pushes it through setImageMatrix. The setBitmap
 * methods first derive the fit, minimum and maximum scales from the image and view sizes given to
 * the five-argument constructor, then zoom about the centre and optionally align the picture.
 * zoomTo applies a clamped scale and then calls keepInBounds to recentre the image or close gaps
 * at its edges. Animated motions post runnables to the view's handler.
 */
package com.qualelin.truevision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import unnamed.ViewFlingRunnable;
import unnamed.ViewScrollRunnable;

/*
 * Image view driven by a matrix that exposes scroll/translate/zoom operations.
 */
public class MyImageView extends ImageView {

	protected Matrix baseMatrix = new Matrix();
	protected Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	protected Bitmap bitmap = null;
	float minZoom;
	int downX = -1;
	int downY = -1;
	float maxZoom = 15;

	private float fitScale;
	private float maxScale;
	private float minScale;
	private float initialScale;
	private final int scaleYIndex = 4;
	private int imageWidth;
	private int imageHeight;
	private int viewWidth;
	private int viewHeight;
	Matrix initialMatrix;
	public Handler handler = new Handler();
	public float flingOffset = 0;
	public static int ALIGN_LEFT = 0x00000001;
	public static int ALIGN_RIGHT = 0x00000002;
	public static int ALIGN_CENTER = 0x00000000;


	public MyImageView(Context context, int imgWidth, int imgHeight,
			int viewWidth, int viewHeight) {
		super(context);
		this.imageHeight = imgHeight;
		this.imageWidth = imgWidth;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		setupView();
		initialMatrix = this.getDisplayMatrix();
		
	}

	public MyImageView(Context context, AttributeSet attr) {
		super(context, attr);
		setupView();
	}

	/**
	 * Fit scale is the larger of the two view/image ratios, so the image covers the view on both
	 * axes. For example, a 1080x1920 view and a 540x1280 image give 2 and 1.5, so fit is 2, min is
	 * 2 and max is 2 x 1.953125 = 3.90625.
	 */
	private void initScales() {
		float scaleX = ((float) viewWidth) / imageWidth;
		float scaleY = ((float) viewHeight) / imageHeight;
		initialScale = 1;
		fitScale = Math.max(scaleX, scaleY);
		maxScale = (float) (fitScale * Math.pow(1.25, 3));
		minScale = fitScale;
	}

	public float getFitScale() {
		return fitScale;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public float getMaxScale() {
		return maxScale;
	}

	public float getMinScale() {
		return minScale;
	}

	/**
	 * @see android.view.View#onKeyDown(int, KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Tracking the first back press is what makes isTracking true in onKeyUp, so only a
			// full press and release reaches the zoom reset.
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @see android.view.View#onKeyUp(int, KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			// Back resets zoom only when suppMatrix scale exceeds the fit scale and the zoom takes
			// effect. Otherwise it falls through to default handling.
			float before = getScale();
			if (fitScale > 0 && before > fitScale) {
				zoomToCenter(fitScale);
				// zoomTo can return without changing anything when the image would end up shorter
				// than the view, so the scale is compared again before the key is consumed.
				if (getScale() != before) {
					return true;
				}
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	public void setBitmapWithScale(Bitmap bitmap, float minScale,
			float maxScale, float initScale) {
		super.setImageBitmap(bitmap);
		this.bitmap = bitmap;
		initScales();
		// initScales must run first because initScale is a multiple of fitScale, so 1.5 with a fit
		// of 2 zooms to 3.
		zoomToCenter(fitScale * initScale);
	}

	public void setBitmapAligned(Bitmap bitmap, int AlignType, float initScale){
		super.setImageBitmap(bitmap);
		this.bitmap = bitmap;
		initScales();
		zoomToCenter(fitScale * initScale);
		// Any AlignType other than the three constants keeps the centred result of the zoom.
		if (AlignType == ALIGN_LEFT) {
			alignLeft();
		} else if(AlignType == ALIGN_CENTER){
			alignVerticalCenter();
		} else if(AlignType == ALIGN_RIGHT){
			alignRight();
		}
	}

	protected void keepInBounds(boolean allowX, boolean allowY) {
		if (bitmap == null) {
			return;
		}
		Matrix matrix = getDisplayMatrix();
		// Bitmap bounds are mapped through the display matrix to get the image's on-screen
		// rectangle.
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(rect);
		float dx = 0;
		float dy = 0;
		// On each axis, an image smaller than the view is centred. Otherwise a gap at the leading
		// edge is closed first, then a gap at the trailing edge. With a view height of 1000, an
		// 800-high rect at top 100 gives dy = 100 - 100 = 0, and a 1200-high rect at top 50 gives
		// dy = -50.
		if (allowY) {
			float imgHeight = rect.height();
			float viewHeight = this.getHeight();
			if (imgHeight < viewHeight) {
				dy = (viewHeight - imgHeight) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewHeight) {
				dy = getHeight() - rect.bottom;
			}
		}
		if (allowX) {
			float imgWidth = rect.width();
			float viewWidth = this.getWidth();
			if (imgWidth < viewWidth) {
				dx = (viewWidth - imgWidth) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < viewWidth) {
				dx = viewWidth - rect.right;
			}
		}
		translate(dx, dy);
		setImageMatrix(getDisplayMatrix());
	}

	private void setupView() {
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(new Matrix());
	}

	
	public void alignRight()
	{
		float displayWidth = this.imageWidth * getScale();
		float displayHeight = this.imageHeight * getScale();
		float dx = viewWidth - displayWidth;
		float dy = (viewHeight - displayHeight) / 2;
		int size = 9;
		float[] values = new float[size];
		Matrix tempMat = this.getImageMatrix();
		tempMat.getValues(values);
		float movedY = values[Matrix.MTRANS_Y];
		float movedX = values[Matrix.MTRANS_X];
		// Subtracting the current x translation places the right edge exactly at viewWidth, while
		// dy is added on top of the existing vertical offset.
		translate(dx - movedX, dy);
		setImageMatrix(getDisplayMatrix());
	}

	
	public void alignVerticalCenter(){
		float displayWidth = this.imageWidth * getScale();
		float displayHeight = this.imageHeight * getScale();
		float dx = 0;
		float dy = (viewHeight - displayHeight) / 2;
		int size = 9;
		float[] values = new float[size];
		Matrix tempMat = this.getImageMatrix();
		tempMat.getValues(values);
		float movedY = values[Matrix.MTRANS_Y];
		float movedX = values[Matrix.MTRANS_X];
		translate(dx, dy);
		setImageMatrix(getDisplayMatrix());
	}
	public void alignLeft() {
		float displayWidth = this.imageWidth * getScale();
		float displayHeight = this.imageHeight * getScale();
		float dx = viewWidth - displayWidth;
		float dy = viewHeight - displayHeight;
		// A scaled image narrower than the view by more than 0.1 gets no horizontal shift. A wider
		// one moves by half its overflow, so a view of 1080 and a display width of 1280 give -100.
		dx = ((dx > 0.1) ? 0 : dx) / 2;
		dy = dy / 2;
		int size = 9;
		float[] values = new float[size];
		Matrix tempMat = this.getImageMatrix();
		tempMat.getValues(values);
		float movedY = values[Matrix.MTRANS_Y];
		float movedX = values[Matrix.MTRANS_X];
		translate(dx, dy);
		setImageMatrix(getDisplayMatrix());
	}

	protected float getMatrixValue(Matrix matrix, int whichValue) {
		matrix.getValues(matrixValues);
		// Each matrix read also refreshes minZoom to half the view height over the image height,
		// so zoomTo clamps with the value left by the last read. For example, a height of 1920 and
		// an image height of 1280 give 0.75.
		minZoom = getHeight() / 2f / imageHeight;
		return matrixValues[whichValue];
	}

	protected float getMatrixScaleY(Matrix matrix) {
		return getMatrixValue(matrix, scaleYIndex);
	}

	public float getScale() {
		// Index 4 is the Y scale entry, and only the supplementary matrix is read, so any scale in
		// baseMatrix is ignored.
		return getMatrixScaleY(suppMatrix);
	}

	public float getZoom() {
		// Zoom is relative to the fit scale: a scale of 3 over a fit of 2 gives 1.5.
		return getScale() / getFitScale();
	}

	public void getTranslation(float values[]) {
		float[] sv = new float[9];
		Matrix m = this.getImageMatrix();
		m.getValues(sv);
		// Entries 2 and 5 are the x and y translations, and values must hold at least two slots.
		values[0] = sv[2];// x
		values[1] = sv[5];// y
	}

	protected Matrix getDisplayMatrix() {
		// The same instance is overwritten on every call, so any holder of the returned matrix
		// sees later changes.
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	// Zooms to the given scale around a point
	public void zoomTo(float scale, float centerX, float centerY) {
		// Ensure we don't scale too much or too little
		if (scale > maxZoom) {
			scale = maxZoom;
		} else if (scale < minZoom) {
			scale = minZoom;
		}

		// Ensure image is not shorter than screen
		if ((imageHeight * scale) < (float) getHeight()) {
			// A zoom that would leave the image shorter than the view is refused and the matrix
			// stays as it was.
			return;
		}

		// postScale multiplies, so the target is turned into a ratio. A current scale of 2 and a
		// target of 3 give 1.5.
		scale = scale / getScale();
		suppMatrix.postScale(scale, scale, centerX, centerY);
		setImageMatrix(getDisplayMatrix());
		keepInBounds(true, true);
	}

	protected void zoomToTolerant(float scale, float centerX, float centerY) {
		// Snap scales close to the zoom limits onto them
		if (Math.abs(scale - maxZoom) < 0.00001) {
			scale = maxZoom;
		} else if ((Math.abs(scale) - minZoom < 0.00001)) {
			scale = minZoom;
		}

		// Ensure image is not shorter than screen
		if ((imageHeight * scale) < (float) getHeight()) {
			return;
		}

		float ratio = scale / getScale();
		// Unlike zoomTo, a target outside minScale..maxScale leaves the matrix unchanged instead
		// of being clamped.
		if (maxScale < scale) {
			return;
		}
		if (minScale > scale) {
			return;
		}
		suppMatrix.postScale(ratio, ratio, centerX, centerY);
		setImageMatrix(getDisplayMatrix());
		keepInBounds(true, true);
	}

	public void animatedZoom(float scale, float centerX, float centerY,
			float duration) {
		if (maxScale < scale) {
			return;// 超出了缩放倍数范围
		}
		if (minScale > scale) {
			return;// 超出了缩放倍数范围
		}
		// The speed is the scale change per unit of duration, and it is handed with the start
		// scale and pivot to a runnable on the handler.
		float speed = (scale - getScale()) / duration;
		float diffScale = getScale();
		long startTime = System.currentTimeMillis();
		handler.post(new ViewFlingRunnable(this, duration, startTime,
				diffScale, speed, centerX, centerY));
	}

	// Zooms to the current center
	protected void zoomToCenter(float scale) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	public void translate(float dx, float dy) {
		// The translation is posted after scaling, so dx and dy are in screen pixels.
		suppMatrix.postTranslate(dx, dy);
		setImageMatrix(getDisplayMatrix());
	}

	/**
	 * Fling a view by a distance, over a given duration
	 * 
	 * @param distance
	 *            distance to travel
	 * @param duration
	 *            duration of the motion
	 */
	protected void fling(float distance, float duration) {
		// Reset progress of the animation
		flingOffset = 0;
		long startTime = System.currentTimeMillis();
		// flingOffset is reset before posting so the runnable starts from zero progress.
		float speed = distance / duration;
		handler.post(new ViewScrollRunnable(this, duration, startTime, speed));
	}

	/**
	 * Moves the picture vertically by dy over durationMs, in 20 ms steps.
	 */
	public void smoothTranslateY(final float dy, final float durationMs) {
		final long start = android.os.SystemClock.uptimeMillis();
		handler.post(new Runnable() {
			float moved = 0;

			public void run() {
				// uptimeMillis is monotonic, and progress is capped at 1 so the final frame lands
				// exactly on dy.
				float progress = Math.min(1F, (android.os.SystemClock.uptimeMillis() - start) / durationMs);
				float target = dy * progress;
				// Only the difference from the previous frame is applied, so the total equals dy
				// times progress. For example, dy 300 over 200 ms has moved 150 at 100 ms.
				translate(0, target - moved);
				moved = target;
				if (progress < 1F) {
					handler.postDelayed(this, 20);
				}
			}
		});
	}
}
