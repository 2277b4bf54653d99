/*
 * Keeps an ImageView showing a looping loading animation whenever it holds no image, and restores
 * its original scale type once a real image arrives. Clearing the drawable, or a layout pass while
 * empty, goes through showLoading.
 */
package com.autonavi.jalnovio.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.autonavi.jalnovio.R;

public class LoadingImageView extends ImageView {
	AnimationDrawable mLoadingDrawable = null;

	/**
	 * Captured after the superclass constructor applies XML attributes, and reapplied for each
	 * real image because showLoading switches to CENTER_INSIDE.
	 */
	ScaleType mOriginScaleType = ScaleType.FIT_CENTER;

	public LoadingImageView(Context context) {
		super(context);
		init(context, null);
	}

	public LoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LoadingImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public LoadingImageView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mOriginScaleType = getScaleType();

		mLoadingDrawable = (AnimationDrawable) context.getResources()
				.getDrawable(R.drawable.animat_loadiing);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Null clears the held drawable and starts the loading animation.
		if (drawable == null) {
			super.setImageDrawable(null);
			showLoading();
		} else {
			if (mOriginScaleType != null) {
				setScaleType(mOriginScaleType);
			}
			super.setImageDrawable(drawable);
		}
	}

	@Override
	public void setImageResource(int resId) {
		setScaleType(mOriginScaleType);
		super.setImageResource(resId);
	}

	public void showLoading() {
		if (getDrawable() == null) {
			// This passes through the override's non-null branch, which restores the original
			// scale type, so CENTER_INSIDE must be set afterwards.
			setImageDrawable(mLoadingDrawable);
			setScaleType(ScaleType.CENTER_INSIDE);
			mLoadingDrawable.start();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The null check inside showLoading makes this do nothing once an image is set.
		showLoading();
	}

}
