package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that shows one of two drawables, focused or not.
 */
public class FocusableImageView extends ImageView {
	private Drawable focusDrawable = null;
	private Drawable unfocusDrawable = null;

	public FocusableImageView(Context context) {
		super(context);
	}

	public FocusableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFocusDrawable(Drawable drawable) {
		focusDrawable = drawable;
	}

	/**
	 * The unfocused drawable is shown until switchImage says otherwise.
	 */
	public void setUnfocusDrawable(Drawable drawable) {
		unfocusDrawable = drawable;
		setImageDrawable(drawable);
	}

	public void switchImage(boolean focused) {
		setImageDrawable(focused ? focusDrawable : unfocusDrawable);
	}
}
