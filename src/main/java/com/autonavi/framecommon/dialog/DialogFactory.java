/*
 * Builds framework dialogs from a type code. It returns null for any code a method does not
 * handle, so callers must check the result.
 */
package com.autonavi.framecommon.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogFactory {
	
	public static final int DIALOG = 0x00;
	public static final int ALERT_DIALOG = 0x01;
	public static final int PROGRESS_BAR_STYLE_DIALOG =0x02;
	public static final int PROGRESS_BAR_STYLE_SMALL_DIALOG =0x03;
	public static final int PROGRESS_BAR_STYLE_LARGE_DIALOG =0x04;
	public static final int PROGRESS_BAR_STYLE_HORIZONTAL_DIALOG =0x05;
	public static final int DIALOG_USER = 0x400;

	/**
	 * Without a theme, only DIALOG and PROGRESS_BAR_STYLE_SMALL_DIALOG produce a dialog; the small
	 * style gives a ProgressDialog with no style set here.
	 */
	public Dialog getDialog(int dialogType, Context context) {
		
		switch (dialogType) {
		case DIALOG:
			return new Dialog(context);
		case PROGRESS_BAR_STYLE_SMALL_DIALOG:
			return new ProgressDialog(context);
		default:
			return null;
		}
	}
	
	public Dialog getDialog(int dialogType, int themeId, Context context) {
		
		// All four progress codes map to the same themed ProgressDialog; ALERT_DIALOG and
		// DIALOG_USER return null.
		switch (dialogType) {
		case DIALOG:
			return new Dialog(context, themeId);
		case PROGRESS_BAR_STYLE_DIALOG:
		case PROGRESS_BAR_STYLE_SMALL_DIALOG:
		case PROGRESS_BAR_STYLE_LARGE_DIALOG:
		case PROGRESS_BAR_STYLE_HORIZONTAL_DIALOG:
			return new ProgressDialog(context, themeId);
		default:
			return null;
		}
	}
}
