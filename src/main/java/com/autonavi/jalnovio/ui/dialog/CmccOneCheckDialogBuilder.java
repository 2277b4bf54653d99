package com.autonavi.jalnovio.ui.dialog;

import android.content.Context;
import android.widget.CompoundButton;

/**
 * Static factory for CustomOneCheckDialog.
 */
public class CmccOneCheckDialogBuilder {
	private static byte[] synch = new byte[1];

	public static CustomOneCheckDialog buildeSimpleDialog(Context context, int titleId, int msgId, int checkTextId,
			CompoundButton.OnCheckedChangeListener checkListener) {
		return buildeSimpleDialog(context, context.getString(titleId), context.getString(msgId),
				context.getString(checkTextId), checkListener);
	}

	/**
	 * 构建一个带勾选框的对话框
	 * @param checkText 勾选框文字
	 * @param checkListener 勾选状态变化的监听器
	 */
	public static CustomOneCheckDialog buildeSimpleDialog(Context context, String title, String msg, String checkText,
			CompoundButton.OnCheckedChangeListener checkListener) {
		synchronized (synch) {
			CustomOneCheckDialog dialog = new CustomOneCheckDialog(context);
			dialog.setTitle(title);
			dialog.setMessage(msg);
			dialog.setCheckText(checkText);
			dialog.setOnCheckedChangeListener(checkListener);
			return dialog;
		}
	}
}
