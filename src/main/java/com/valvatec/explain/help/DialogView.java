package com.valvatec.explain.help;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 加载框和提示
 */
public class DialogView {
	private static ProgressDialog loadingDialog;

	public static void loadingShow(Activity activity, int msgId) {
		loadingHide();
		loadingDialog = ProgressDialog.show(activity, null, activity.getString(msgId), true, false);
	}

	public static void loadingHide() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}

	public static void toastShow(Context context, int msgId) {
		Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
	}

	public static void toastShow(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
