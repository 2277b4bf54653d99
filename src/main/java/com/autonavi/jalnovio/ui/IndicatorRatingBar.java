/*
 * Draws a row of star bitmaps: every slot first gets the empty star, then the whole part of
 * mRating is covered with full stars, and one more star is drawn cut to the fractional part.
 * onMeasure reads the size of the full-star drawable into mProgressWidth and mProgressHeight, and
 * onDraw sizes every slot from those fields, so stars only appear once a measure pass has run.
 * init reads styled attributes by index, and the two setters clamp their input before redrawing.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.autonavi.jalnovio.R;

/*
 *	指示条星级评分
 */
public class IndicatorRatingBar extends View {
	private int mProgressDrawable = R.drawable.star_full;
	private int mBackgroundDrawable = R.drawable.star_empty;
	/**
	 * Only the one-argument constructor keeps this default; when attributes are given, init
	 * replaces it even if no rating attribute is set.
	 */
	private float mRating = 3.7f;
	private int mMaxRating = 5;
	private float mStarMargin = 8f;
	private int mProgressWidth = 0;
	private int mProgressHeight = 0;

	public IndicatorRatingBar(Context context) {
		super(context);
		init(context, null);
	}

	public IndicatorRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public IndicatorRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public IndicatorRatingBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable progressDrawable = getResources().getDrawable(mProgressDrawable);
		mProgressHeight = progressDrawable.getIntrinsicHeight();
		mProgressWidth = progressDrawable.getIntrinsicWidth();

		// Width is one slot per star plus a margin between neighbours, with none after the last.
		// For example, 5 stars of 40 px with an 8 px margin give 5*40 + 8*4 = 232 px, and the
		// height is one star.
		int mesWid = (int) ((mMaxRating * mProgressWidth) + (mStarMargin * (mMaxRating - 1)));
		int mesHig = mProgressHeight;
		setMeasuredDimension(mesWid, mesHig);
	}

	private void init(Context context, AttributeSet attributeSet) {
		if (attributeSet != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.indiratingbar);
			mProgressDrawable = typedArray.getResourceId(1, mProgressDrawable);
			mBackgroundDrawable = typedArray.getResourceId(2, mBackgroundDrawable);
			// Unlike the other attributes, a missing rating falls back to 0 rather than to the
			// field's value.
			mRating = typedArray.getFloat(4, 0);
			mMaxRating = typedArray.getInt(3, mMaxRating);
			mStarMargin = typedArray.getDimension(0, mStarMargin);
			typedArray.recycle();
		}
	}

	public void setMaxRating(int maxRating) {
		// Values below 1 become 1. requestLayout is needed because the measured width depends on
		// the star count.
		maxRating = maxRating <= 1 ? 1 : maxRating;
		this.mMaxRating = maxRating;
		requestLayout();
		invalidate();
	}

	public void setRating(float rating) {
		// Clamps to the range 0 to mMaxRating, so 7 with a maximum of 5 becomes 5, and -1 becomes
		// 0.
		rating = rating > mMaxRating ? mMaxRating : rating;
		rating = rating < 0 ? 0 : rating;
		this.mRating = rating;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For a rating of 3.7 this gives starCount 3 and a fraction of about 0.7, so with 40 px
		// stars progressLen is about 28 px.
		float scle = mRating % 1;
		int starCount = (int) mRating;
		float progressLen = mProgressWidth * scle;

		// Both bitmaps are decoded again on every draw and released at the end of this method.
		Bitmap bg = BitmapFactory.decodeResource(getResources(), mBackgroundDrawable);
		Bitmap pg = BitmapFactory.decodeResource(getResources(), mProgressDrawable);

		float start = 0;
		// Distance between the left edges of two slots; the float sum is cut to an int.
		int blank = (int) (mProgressWidth + mStarMargin);
		for (int i = 0; i < mMaxRating; i++) {
			start = blank * i;
			canvas.drawBitmap(bg, new Rect(0, 0, mProgressWidth, mProgressHeight),
					new Rect((int) start, 0, (int) (start + mProgressWidth), mProgressHeight), null);
		}

		for (int i = 0; i < starCount; i++) {
			start = blank * i;
			canvas.drawBitmap(pg, new Rect(0, 0, mProgressWidth, mProgressHeight),
					new Rect((int) start, 0, (int) (start + mProgressWidth), mProgressHeight), null);
		}
		// 添加进度条
		start = starCount > 0 ? (start + blank) : 0;
		// After the loop, start holds the left edge of the last full star, so adding blank moves
		// to the next slot. With 3.7, 40 px stars and an 8 px margin, full stars sit at 0, 48 and
		// 96, and the partial star sits at 144. The source rect takes only the left 28 px of the
		// bitmap, so the star is cut rather than squeezed.
		canvas.drawBitmap(pg, new Rect(0, 0, (int) progressLen, mProgressHeight),
				new Rect((int) start, 0, (int) (start + progressLen), mProgressHeight), null);

		bg.recycle();
		pg.recycle();

	}
}
