/*
 * Maps dialog type codes to this app's dialog classes and leaves every other code to the base
 * DialogFactory. Codes 2 and 3 both yield a ProgressBarStyleDialog, which
 * CorrectPointLocationDialog relies on when it casts the result for type 3. Code 5 gives the same
 * class, switched to a horizontal progress bar.
 */
package com.autonavi.jalnovio.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.autonavi.framecommon.dialog.DialogFactory;

public class CustomDialogFactory extends DialogFactory {
	//自有版本的业务逻辑可以在此处自定义控件样式
	public static final int PROGRESS_BAR_STYLE_DIALOG_0 = 0x401;
	public static final int START_STOP_DIALOG = 0x402;

	@Override
	public Dialog getDialog(int type, final Context context) {
		Dialog customDialog = null;
		switch(type){
		case 1:
			customDialog = new HighVersionSDKCustomAlertDialog(context);
			break;
		case 2:
		case 3:
			customDialog = new ProgressBarStyleDialog(context);
			break;
		// This constant yields a LargeCustomAlertDialog.
		case PROGRESS_BAR_STYLE_DIALOG_0:
			customDialog = new LargeCustomAlertDialog(context);
			break;
		case START_STOP_DIALOG:
			customDialog = new HighVersionSDKStartStopDialog(context);
			break;
		case 5:
			customDialog = new ProgressBarStyleDialog(context);
			((ProgressBarStyleDialog)customDialog).setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			break;
		default:
			// Unlisted codes, such as 4, fall through to the base factory.
			customDialog = super.getDialog(type, context);
		}
		return customDialog;
	}
}
