/*
 * Builds a themed prompt from the where-are-you layout, with one button and a check box. Button
 * clicks and check changes are passed on to listeners stored on the Builder. create inflates the
 * layout, sets it as the content, blocks cancelling by an outside touch and wires up both views.
 * Dismissing the dialog on a button tap is left to the positive listener.
 */
package com.autonavi.jalnovio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

public class WhereAreYouDialog extends Dialog {
	public WhereAreYouDialog(Context context) {
		super(context);
	}

	public WhereAreYouDialog(Context context, int theme) {
		super(context, theme);
	}

	protected WhereAreYouDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder {
		private Context context;
		/**
		 * This is DialogInterface.OnClickListener, inherited through Dialog; it receives the
		 * dialog and BUTTON_POSITIVE.
		 */
		private OnClickListener positiveButtonClickListener;
		private CompoundButton.OnCheckedChangeListener AccuracyOnCheckedChangeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(
				OnClickListener listener) {
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setOnCheckedChangeListener(
				CompoundButton.OnCheckedChangeListener listener) {
			this.AccuracyOnCheckedChangeListener = listener;
			return this;
		}

		public WhereAreYouDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final View layout = inflater.inflate(R.layout.where_are_you_tip_dialog, null);
			final WhereAreYouDialog dialog = new WhereAreYouDialog(context,
					R.style.dialog);
			// The lookups below search the inflated layout directly, so they work before the
			// dialog has been shown.
			dialog.setContentView(layout);
			// Only outside touches are blocked; cancelable is left at its default, so the back key
			// can still close the dialog.
			dialog.setCanceledOnTouchOutside(false);

			// set the confirm button
			Button button = ((Button) layout.findViewById(R.id.button));
			TextView textView = ((TextView) layout
					.findViewById(R.id.second));

			CheckBox checkBox = (CheckBox) layout.findViewById(R.id.check_box);

			// The listeners are looked up on the Builder each time an event fires. Later setter
			// calls on this Builder still apply, and a null listener turns the event into a no-op.
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				}
			});

			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean ischecked) {
					if (AccuracyOnCheckedChangeListener != null) {
						AccuracyOnCheckedChangeListener.onCheckedChanged(arg0, ischecked);
					}
				}
			});
			return dialog;
		}
	}
}
