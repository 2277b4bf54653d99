/*
 * Displays a single image inset by padding and keeps it spinning with a loaded animation for as
 * long as the view is attached to a window.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.autonavi.jalnovio.R;

public class CmccCircleProgress extends LinearLayout implements View.OnAttachStateChangeListener {

	public CmccCircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CmccCircleProgress(Context context) {
		super(context);
		init(context);
	}

	ImageView mImageCircle = null;
	Animation mInfiniteRotate = null; 
	private void init(Context context) {
		// Loaded once per view and reused on every attach.
		mInfiniteRotate = AnimationUtils.loadAnimation(context, R.anim.circle_anim);	
		mImageCircle = new ImageView(context);
		mImageCircle.setImageResource(R.drawable.circle_light);
		mImageCircle.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mImageCircle.setLayoutParams(lp);
		
		// The image fills the layout; the padding dimension is truncated to whole pixels and
		// applied on all four sides, which sets how far the image is inset.
		int padding = (int) context.getResources().getDimension(R.dimen.waitingdialog_progressbar_padding);
		this.setPadding(padding, padding, padding, padding);
		addView(mImageCircle);
		// Listening to itself ties the animation to the window: it starts on attach and is cleared
		// on detach, so it does not keep running while off screen.
		addOnAttachStateChangeListener(this);
	}
	
	@Override
	public void onViewAttachedToWindow(View v) {
		mImageCircle.startAnimation(mInfiniteRotate);
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		mImageCircle.clearAnimation();
	}

}
