/*
 * Builds CustomWaitingDialog instances with a message, a cancelable flag and an optional cancel
 * listener, under a static lock. Other overloads resolve a string resource, or pass a null
 * message.
 */
package com.autonavi.jalnovio.ui.dialog.factory;

import android.content.Context;
import android.content.DialogInterface;

import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;

public class CmccWaitingDialogBuilder {
	private static byte[] synch = new byte[1];

	/**
	 * 构建一个等待对话框
	 * @param context 上下文对象
	 * @param des 等待提示文字
	 * @param isCancelable 是否可以取消对话框,
	 * 点击对话框以外的区域始终不会取消
	 * @param cancelListener 取消之后的监听
	 * @return 返回一个CustomWaitingDialog对象
	 */
	public static CustomWaitingDialog buildWaitingDialog(Context context, CharSequence des, boolean isCancelable,
			final DialogInterface.OnCancelListener cancelListener) {
		synchronized (synch) {
			CustomWaitingDialog dialog = new CustomWaitingDialog(context);
			dialog.setWaitingMessage(des);
			dialog.setCancelable(isCancelable);
			// Touching outside never cancels, whatever isCancelable says; isCancelable only
			// controls back-key cancelling.
			dialog.setCanceledOnTouchOutside(false);
			if(cancelListener != null){
				dialog.setOnCancelListener(cancelListener);
			}
			return dialog;
		}

	}
	public static CustomWaitingDialog buildWaitingDialog(Context context, int desId, boolean isCancelable,
			final DialogInterface.OnCancelListener cancelListener) {
		return buildWaitingDialog(context, context.getString(desId), isCancelable, cancelListener);
	}
	public static CustomWaitingDialog buildWaitingDialog(Context context, boolean isTouchOutSide,
			final DialogInterface.OnCancelListener cancelListener) {
		// isTouchOutSide is passed as isCancelable, so it controls back-key cancelling, not
		// outside touches.
		return buildWaitingDialog(context, null, isTouchOutSide, cancelListener);
	}
	/**
	 * Returns an unconfigured dialog without taking the lock.
	 */
	public static CustomWaitingDialog buildWaitingDialog(Context context) {
		return new CustomWaitingDialog(context);
	}

}
