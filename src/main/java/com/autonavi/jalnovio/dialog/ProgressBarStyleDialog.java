/*
 * Runs a CustomAlertDialog whose body holds a progress display in one of three styles: spinner,
 * horizontal or download. init chooses the holder: a plain ProgressBarHolder for the spinner, or a
 * UserProgressBarHolder with a percent formatter for the others. setupView inflates the layout for
 * the style and gives it to the view holder. UserViewHolder.apply then adds that view to the body
 * and binds its progress bar and message text to the dialog's holders. The holder type is decided
 * when init runs, so a style set afterwards does not change it.
 */
package com.autonavi.jalnovio.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.widget.WeightedLinearLayout;
import com.autonavi.framecommon.holder.ProgressBarHolder;
import com.autonavi.framecommon.holder.ViewHolder;
import com.autonavi.minimap.fromto.FromToActivity;

import java.text.NumberFormat;

public class ProgressBarStyleDialog extends CustomAlertDialog {
	private String mTag;
	private ProgressBarHolder mProgressBarHolder;
	private NumberFormat mProgressPercentFormat;
	private int mProgressStyle = STYLE_SPINNER;
	public static final int STYLE_SPINNER = 0;
	public static final int STYLE_HORIZONTAL = 1;
	public static final int STYLE_DOWNLOAD = 2;
	private TextView mProgressPercent;
	private boolean showFootView = false;
		
	public ProgressBarStyleDialog(Context context) {
		super(context);
		mTag = ProgressBarStyleDialog.class.getName();
	}

	public ProgressBarStyleDialog(Context context, int theme) {
		super(context, theme);
		mTag = ProgressBarStyleDialog.class.getName();
	}

	@Override
	protected ProgressBarStyleDialog init() {
		super.init();

		// Any value other than STYLE_SPINNER, including unknown ones, gets the holder that also
		// updates percent text.
		if(mProgressStyle == STYLE_SPINNER) {
			mProgressBarHolder = new ProgressBarHolder(this.getContext());
		} else {
			mProgressBarHolder = new UserProgressBarHolder(this.getContext());
			// With zero fraction digits, a ratio of 0.456 is formatted as a whole percent, 46%, in
			// the default locale's style.
			mProgressPercentFormat = NumberFormat.getPercentInstance();
			mProgressPercentFormat.setMaximumFractionDigits(0);
		}

		return this;
	}

	@Override
	protected ViewHolder getUserViewHolder() {
		return new UserViewHolder(this.getContext());
	}

	public void setProgress(int value) {
		// Requires init to have created the holder. The value is stored and then pushed to the
		// bound bar right away.
		mProgressBarHolder.setProgress(value);
		mProgressBarHolder.apply();
	}

	public void setMax(int value) {
		mProgressBarHolder.setMax(value);
		mProgressBarHolder.apply();
	}

	public void setIndeterminate(boolean value) {
		mProgressBarHolder.setIndeterminate(value);
		mProgressBarHolder.apply();
	}

	public void setProgressStyle(int progressStyle) {
		// This only stores the style. init and setupView read it, so it must be set before they
		// run to take effect.
		mProgressStyle = progressStyle;
	}

	@Override
	protected String getTag() {
		return mTag;
	}

	@Override
	protected void setTag(String value) {
		mTag = value;
	}

	public ProgressBarHolder getProgressBarHolder() {
		return mProgressBarHolder;
	}

	public void setProgressBarHolder(ProgressBarHolder progressBarHolder) {
		mProgressBarHolder = progressBarHolder;
	}
	
	public void setFootViewVisible(boolean bShow){
		showFootView = bShow;
	}
	
	@Override
	protected void apply() {
		super.apply();
		
		// Footer visibility is reapplied on every apply, so a later setFootViewVisible call takes
		// effect only at the next apply.
		if(showFootView){
			getViewFoot().setVisibility(View.VISIBLE);	
		}else{
			getViewFoot().setVisibility(View.GONE);
		}
	}

	public class UserViewHolder extends ViewHolder {
		public UserViewHolder(Context context) {
			super(context);
		}

		public UserViewHolder(Context context, String tag) {
			super(context, tag);
		}

		public void apply() {
			super.apply();

			// Without an inflated view there is nothing to attach or bind.
			if (getView() == null) {
				return;
			}

			ViewGroup mView = (ViewGroup) ProgressBarStyleDialog.this
					.findViewById(R.id.body);

			if (mView != null) {
				// If the body container is not found, the view is not attached, but the progress
				// bar and message are still bound below.
				mView.addView(getView());
			}
			ProgressBar progressBar = (ProgressBar) getView().findViewById(
					R.id.progress_bar);
			
			// This binds the dialog's progress holder to the bar in the inflated layout, then
			// applies any max and progress already stored.
			ProgressBarStyleDialog.this.getProgressBarHolder().setView(progressBar);
			ProgressBarStyleDialog.this.getProgressBarHolder().apply();

			TextView msgTextView = (TextView) getView().findViewById(R.id.msg);
			
			// The font size is adjusted before the message holder applies its text.
			setProgressTextSize(msgTextView);
			
			ProgressBarStyleDialog.this.getTextViewHolderMsg().setView(msgTextView);
			ProgressBarStyleDialog.this.getTextViewHolderMsg().apply();
		}
	}

	public class UserProgressBarHolder extends ProgressBarHolder {
		public UserProgressBarHolder(Context context) {
			super(context);
		}

		public UserProgressBarHolder(Context context, String tag) {
			super(context, tag);
		}

		public void apply() {
			super.apply();

			ProgressBar progressBar = (ProgressBar) getView();

			if (progressBar != null) {
				if (getMax() != null) {
					progressBar.setMax(getMax());
				}

				if (getProgress() != null) {
					progressBar.setProgress(getProgress());
				}

				// The percent appears only when max, progress and the percent text view all exist.
				// Only the horizontal and download layouts provide that view. For example,
				// progress 30 of max 120 gives 0.25, shown in bold as 25%. A max of 0 does not
				// throw here; the double division gives infinity or NaN.
				if ((getMax() != null) && (getProgress() != null) && (mProgressPercent != null)) {
					double progress = (double) getProgress() / getMax();
					SpannableString progressPercent = new SpannableString(mProgressPercentFormat.format(progress));
					progressPercent.setSpan(new StyleSpan(Typeface.BOLD), 0, progressPercent.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mProgressPercent.setText(progressPercent);
				}
			}
		}
	}

	/**
	 * Builds a dialog in the default spinner style, applies the title, message, indeterminate flag
	 * and cancel settings, then shows it and returns it.
	 */
	public static ProgressBarStyleDialog show(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		ProgressBarStyleDialog dialog = new ProgressBarStyleDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	@Override
	protected void setupView() {
		super.setupView();
		WeightedLinearLayout layout = (WeightedLinearLayout) getParentPanel();

		// The download style keeps whatever weights the parent set. The other styles cap the size
		// and drop every minimum to zero.
		if(mProgressStyle != STYLE_DOWNLOAD){
			layout.setLandscapeHeightMaxWeight(0.9f);
			layout.setLandscapeHeightMinWeight(0.0f);
			layout.setLandscapeWidthMaxWeight(0.65f);
			layout.setLandscapeWidthMinWeight(0.0f);
			layout.setPortraitHeightMaxWeight(0.85f);
			layout.setPortraitHeightMinWeight(0.0f);
			layout.setPortraitWidthMaxWeight(0.9f);
			layout.setPortraitWidthMinWeight(0.0f);
		}

		View view = null;

		if (mProgressStyle == STYLE_SPINNER) {
			view = LayoutInflater.from(this.getContext()).inflate(R.layout.progress_bar_style_small, null);
		} else if(mProgressStyle == STYLE_DOWNLOAD){
			view = LayoutInflater.from(this.getContext()).inflate(R.layout.app_progress_downloading_bar, null);
			// Only the download and horizontal layouts have a percent text view, and
			// UserProgressBarHolder updates it.
			mProgressPercent = (TextView) view.findViewById(R.id.progress_bar_text);
		} else {
			view = LayoutInflater.from(this.getContext()).inflate(R.layout.progress_bar_style_horizontal, null);
			mProgressPercent = (TextView) view.findViewById(R.id.progress_bar_text);
		}

		getViewHolder().setView(view);
		// Non-download styles get the progress background. The download style keeps its background
		// and instead shows the body divider if the layout has one.
		if(mProgressStyle != STYLE_DOWNLOAD){
			getViewBody().setBackgroundResource(R.drawable.progress_dialog_bg);
		}else{
			View divider = layout.findViewById(R.id.body_divider);
			if (divider != null) {
				divider.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setProgressTextSize(TextView progressMsg) {
		// TextView.setTextSize takes sp units. A font scale of at least 1.3 gives 14sp, a scale
		// above 1.1 (such as 1.2) gives 15sp, and a scale of 1.1 or less leaves the layout's size
		// unchanged.
		if (FromToActivity.getFontSize() >= 1.3f) {
			progressMsg.setTextSize(14);
		} else if (FromToActivity.getFontSize() > 1.1f) {
			progressMsg.setTextSize(15);
		}
	}
}
