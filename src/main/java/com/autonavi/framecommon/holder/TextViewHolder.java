package com.autonavi.framecommon.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class TextViewHolder extends ViewHolder {

	public TextViewHolder(Context context) {
		super(context);
	}
	
	public TextViewHolder(Context context, String name) {
		super(context, name);
	}
	
	private CharSequence mText;


	/**
	 * Boxed so that null leaves the view's gravity untouched.
	 */
	private Integer mGravity;

	public CharSequence getText() {
		return mText;
	}

	public void setText(CharSequence text) {
		mText = text;
	}
	
	/**
	 * Resolves the string at once, using the holder's context.
	 */
	public void setText(int resId) {
		mText = getContext().getString(resId);
	}

	public int getGravity() {
		return mGravity;
	}

	public void setGravity(int gravity) {
		mGravity = gravity;
	}

	@Override
	public void apply() {
		super.apply();

		TextView view = (TextView) getView();
		if (view == null) {
			return;
		}

		// Null or empty text hides the view. Gravity is still applied in that case.
		int visibility = View.GONE;
		// text
		if (!TextUtils.isEmpty(mText)) {
			view.setText(getText());
			visibility = View.VISIBLE;
		}

		// gravity
		if (mGravity != null) {
			view.setGravity(getGravity());
		}

		view.setVisibility(visibility);
		
	}
}
