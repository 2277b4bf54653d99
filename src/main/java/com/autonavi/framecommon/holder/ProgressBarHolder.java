/*
 * Stores optional progress values and copies them onto a bound ProgressBar on apply.
 */
package com.autonavi.framecommon.holder;

import android.content.Context;
import android.widget.ProgressBar;

public class ProgressBarHolder extends ViewHolder {

	public ProgressBarHolder(Context context) {
		super(context);
	}
	
	
	public ProgressBarHolder(Context context, String name) {
		super(context, name);
	}

	/**
	 * Boxed types let null mean unset, so apply leaves the matching ProgressBar property
	 * unchanged.
	 */
	private Integer mMax;
	private Integer mProgress;
	private Boolean mIndeterminate;

	public Integer getMax() {
		return mMax;
	}

	public void setMax(Integer max) {
		mMax = max;
	}

	public Integer getProgress() {
		return mProgress;
	}

	public void setProgress(Integer progress) {
		mProgress = progress;
	}
	
	
	public Boolean isIndeterminate() {
		return mIndeterminate;
	}

	public void setIndeterminate(Boolean indeterminate) {
		mIndeterminate = indeterminate;
	}


	@Override
	public void apply() {
		super.apply();

		ProgressBar view = (ProgressBar) getView();
		if (view == null) {
			return;
		}

		// Max goes first because ProgressBar clamps progress to its current max. With max 200 and
		// progress 150, the reverse order against the default max of 100 would store 100.
		if (mMax != null) {
			view.setMax(mMax);
		}

		if (mProgress != null) {
			view.setProgress(mProgress);
		}

		if (mIndeterminate != null) {
			view.setIndeterminate(mIndeterminate);
		}
	}
}
