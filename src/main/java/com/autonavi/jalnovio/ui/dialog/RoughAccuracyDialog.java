/*
 * Builds a themed tip dialog from a fixed layout that holds a button and a check box, and passes
 * their events on to listeners set on the Builder. create inflates the layout, uses it as the
 * content, blocks cancelling by an outside touch and wires up both views. The button does not
 * dismiss the dialog itself, so the positive listener has to do that if needed.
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

public class RoughAccuracyDialog extends Dialog {
	public RoughAccuracyDialog(Context context) {
		super(context);
	}

	public RoughAccuracyDialog(Context context, int theme) {
		super(context, theme);
	}

	protected RoughAccuracyDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public static class Builder {
		private Context context;
		/**
		 * This is DialogInterface.OnClickListener, inherited through Dialog.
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

		public RoughAccuracyDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(R.layout.rough_accuracy_tip_dialog, null);
			final RoughAccuracyDialog dialog = new RoughAccuracyDialog(context,
					R.style.dialog);
			dialog.setContentView(layout);
			// Only outside touches are blocked; the dialog stays cancelable, so the back key can
			// still close it.
			dialog.setCanceledOnTouchOutside(false);

			Button button = ((Button) layout.findViewById(R.id.button));
			TextView textView = ((TextView) layout.findViewById(R.id.second));
			CheckBox checkBox = (CheckBox) layout.findViewById(R.id.check_box);

			// The anonymous listeners read the Builder's fields when each event fires. Setters
			// called on the same Builder after create therefore still change what runs, and a null
			// listener makes the event do nothing.
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (positiveButtonClickListener != null) {
						// The dialog, not the clicked view, is passed, with BUTTON_POSITIVE as
						// which.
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
