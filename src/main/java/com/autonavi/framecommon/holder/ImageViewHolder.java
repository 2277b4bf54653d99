/*
 * ImageView holder that stores a drawable until apply pushes it to the bound view.
 */
package com.autonavi.framecommon.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ImageViewHolder extends ViewHolder {

	public ImageViewHolder(Context context) {
		super(context);
	}
	public ImageViewHolder(Context context, String name) {
		super(context, name);
	}

	private Drawable mDrawable;

	/**
	 * Resolves the resource at once with the holder's context, so a context must be set before
	 * this call.
	 */
	public void setBackgroundDrawable(int resId) {
		mDrawable = getContext().getResources().getDrawable(resId);
	}

	public Drawable getBackground() {
		return mDrawable;
	}

	public void setBackgroundDrawable(Drawable drawable) {
		this.mDrawable = drawable;
	}

	@Override
	public void apply() {
		super.apply();

		ImageView view = (ImageView) getView();
		if (view == null) {
			return;
		}

		// Without a drawable the view becomes GONE, overriding the VISIBLE set by
		// ViewHolder.apply.
		int visibility = View.GONE;

		if (mDrawable != null) {
			view.setImageDrawable(this.mDrawable);
			visibility = View.VISIBLE;
		}

		view.setVisibility(visibility);
	}
}
