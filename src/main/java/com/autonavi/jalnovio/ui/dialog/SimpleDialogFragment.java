/*
 * Wraps CustomSimpleDialog in a support-library DialogFragment, so the dialog is rebuilt from the
 * fragment's arguments Bundle. The newInstance factories store the title and message under the key
 * constants. onCreateDialog reads that Bundle, applies only the keys that are present and then
 * activates the positive button. The three button-text keys are applied only if a caller puts them
 * into the arguments itself.
 */
package com.autonavi.jalnovio.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

@Deprecated
public class SimpleDialogFragment extends DialogFragment {
	public static final String TAG_DIALOG = "SimpleDialog";

	public static final String DIALOG_TITLE = "SimpleDialog.title";
	public static final String DIALOG_MESSAGE = "SimpleDialog.message";
	public static final String DIALOG_BUTTON_CANCEL_TEXT = "SimpleDialog.canceltext";
	public static final String DIALOG_BUTTON_SURE_TEXT = "SimpleDialog.suretext";
	public static final String DIALOG_BUTTON_NEUTRAL_TEXT = "SimpleDialog.neutral";

	public static SimpleDialogFragment newInstance(String title, String message) {
		SimpleDialogFragment simpleDialog = new SimpleDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString(DIALOG_TITLE, title);
		bundle.putString(DIALOG_MESSAGE, message);
		simpleDialog.setArguments(bundle);
		return simpleDialog;
	}
	
	/**
	 * This variant stores only the message key, so the dialog gets no title.
	 */
	public static SimpleDialogFragment newInstance(String message) {
		SimpleDialogFragment simpleDialog = new SimpleDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString(DIALOG_MESSAGE, message);
		simpleDialog.setArguments(bundle);
		return simpleDialog;
	}

	/**
	 * These lifecycle overrides only delegate to DialogFragment and add no behaviour.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle arge = getArguments();
		CustomSimpleDialog customSimpleDialog = new CustomSimpleDialog(getActivity());
		// Presence of the key is tested, not null. newInstance(message) adds no title key, so
		// setTitle is skipped, while newInstance(null, msg) does store the key, so setTitle(null)
		// is called.
		if (arge.containsKey(DIALOG_TITLE))
			customSimpleDialog.setTitle(arge.getString(DIALOG_TITLE));
		if (arge.containsKey(DIALOG_MESSAGE))
			customSimpleDialog
					.setMessage(arge.getString(DIALOG_MESSAGE));
		if (arge.containsKey(DIALOG_BUTTON_CANCEL_TEXT))
			customSimpleDialog.setCancelText(arge.getString(DIALOG_BUTTON_CANCEL_TEXT));
		if (arge.containsKey(DIALOG_BUTTON_NEUTRAL_TEXT))
			customSimpleDialog.setNeutralText(arge.getString(DIALOG_BUTTON_NEUTRAL_TEXT));
		if (arge.containsKey(DIALOG_BUTTON_SURE_TEXT))
			customSimpleDialog.setSureText(arge.getString(DIALOG_BUTTON_SURE_TEXT));
		// The positive button is activated whatever arguments were given.
		customSimpleDialog.activeButton(DialogInterface.BUTTON_POSITIVE);
		customSimpleDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});
		return customSimpleDialog;
	}
}
