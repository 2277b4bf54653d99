package com.autonavi.jalnovio.ui.dialog.factory;

import android.content.Context;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;

import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;

/**
 * Static factory for CustomSimpleDialog. Each resource-id overload resolves its strings through
 * the Context and hands off to the matching String overload.
 */
public class CmccDialogBuilder {
	/**
	 * One lock shared by every build method in this class. It only serialises building the dialog;
	 * the finished dialog is returned outside the lock.
	 */
	private static byte[] synch = new byte[1];

	/**
	 * 构建一个对话框
	 * @param context 上下文对象
	 * @param titleId 标题对应的资源ID
	 * @param msgId 正文对应的资源ID
	 * @param cancelId 取消按钮文字对应的资源ID
	 * @param neuturalId 中立按钮对应的资源ID
	 * @param sureId 确定按钮对应的资源ID
	 * @param cancelListener 取消按钮的监听器
	 * @param neuturalListener 中立按钮的监听器
	 * @param sureListener 确认按钮的监听器
	 * @param cancelListener2 对话框取消的监听器
	 * @param dissmiss 对话框关闭的监听器
	 * @param isTouchCancel 是否可以触摸对话框以外的区域取消对话框,
	 * true 可以点击对话框以外的地方取消, false 反之
	 * @param activeButtonIds 需要激活的按钮
	 * @return 返回一个CustomDialog对象
	 */
	public static CustomSimpleDialog buildDialog(Context context, int titleId,
			int msgId, int cancelId, int neuturalId, int sureId,
			OnClickListener cancelListener, OnClickListener neuturalListener,
			OnClickListener sureListener, OnCancelListener cancelListener2,
			OnDismissListener dissmiss, boolean isTouchCancel, int...activeButtonIds) {
		// Every id must name an existing string resource, because getString throws for an unknown
		// id. To leave a button or text unset, use the String overload and pass null.
		return buildDialog(context, context.getString(titleId), context
				.getString(msgId), context.getString(cancelId), context
				.getString(neuturalId), context.getString(sureId),
				cancelListener, neuturalListener, sureListener, cancelListener2,dissmiss,
				isTouchCancel,activeButtonIds);
	}

	/**
	 * 构建一个对话框
	 * @param context 上下文对象
	 * @param title 标题意向
	 * @param msg 正文意向
	 * @param cancel 取消按钮文字对应的意向
	 * @param neutural 中立按钮对应的意向
	 * @param sure 确定按钮对应的意向
	 * @param cancelListener 取消按钮的监听器
	 * @param neuturalListener 中立按钮的监听器
	 * @param sureListener 确认按钮的监听器
	 * @param cancelListener2 对话框取消的监听器
	 * @param dissmiss 对话框关闭的监听器
	 * @param isTouchCancel 是否可以触摸对话框以外的区域取消对话框,
	 * true 可以点击对话框以外的地方取消, false 反之
	 * @param activeButtonIds 需要激活的按钮
	 * @return 返回一个CustomDialog对象
	 */
	public static CustomSimpleDialog buildDialog(Context context, String title,
			String msg, String cancel, String neutural, String sure,
			OnClickListener cancelListener, OnClickListener neuturalListener,
			OnClickListener sureListener, OnCancelListener cancelListener2,OnDismissListener dissmiss,
			boolean isTouchCancel, int...activeButtonIds) {

		synchronized (synch) {
			CustomSimpleDialog dialog = new CustomSimpleDialog(context);
			dialog.setTitle(title);
			dialog.setMessage(msg);
			dialog.setCancelText(cancel);
			dialog.setNeutralText(neutural);
			dialog.setSureText(sure);
			dialog.setCancelBtnOnclickListenner(cancelListener);
			dialog.setNeutralBtnOnclickListenner(neuturalListener);
			dialog.setSureBtnOnclickListenner(sureListener);
			dialog.setOnCancelListener(cancelListener2);
			dialog.setOnDismissListener(dissmiss);
			dialog.setCanceledOnTouchOutside(isTouchCancel);
			// With no trailing arguments, varargs gives an empty array, not null. The null check
			// only catches a caller who passes null explicitly. Ids are activated in the order
			// given.
			if(activeButtonIds != null){
				for(int btnId : activeButtonIds){
					dialog.activeButton(btnId);
				}
			}
			return dialog;
		}
	}


	/**
	 * 构建一个对话框
	 * @param context 上下文对象
	 * @param titleId 标题对应的资源ID
	 * @param msgId 正文对应的资源ID
	 * @param cancelId 取消按钮文字对应的资源ID
	 * @param neuturalId 中立按钮对应的资源ID
	 * @param sureId 确定按钮对应的资源ID
	 * @param cancelListener 取消按钮的监听器
	 * @param neuturalListener 中立按钮的监听器
	 * @param sureListener 确认按钮的监听器
	 * @param cancelListener2 对话框取消的监听器
	 * @param dissmiss 对话框关闭的监听器
	 * @param isTouchCancel 是否可以触摸对话框以外的区域取消对话框,
	 * true 可以点击对话框以外的地方取消, false 反之
	 * @return 返回一个CustomDialog对象
	 */
	public static CustomSimpleDialog buildDialog(Context context, int titleId,
			int msgId, int cancelId, int neuturalId, int sureId,
			OnClickListener cancelListener, OnClickListener neuturalListener,
			OnClickListener sureListener, OnCancelListener cancelListener2,
			OnDismissListener dissmiss, boolean isTouchCancel) {
		// Same as the varargs version, but no buttons are activated, so each id must still resolve
		// to a string.
		return buildDialog(context, context.getString(titleId), context
				.getString(msgId), context.getString(cancelId), context
				.getString(neuturalId), context.getString(sureId),
				cancelListener, neuturalListener, sureListener, cancelListener2,dissmiss,
				isTouchCancel);
	}

	/**
	 * 构建一个对话框
	 * @param context 上下文对象
	 * @param title 标题意向
	 * @param msg 正文意向
	 * @param cancel 取消按钮文字对应的意向
	 * @param neutural 中立按钮对应的意向
	 * @param sure 确定按钮对应的意向
	 * @param cancelListener 取消按钮的监听器
	 * @param neuturalListener 中立按钮的监听器
	 * @param sureListener 确认按钮的监听器
	 * @param cancelListener2 对话框取消的监听器
	 * @param dissmiss 对话框关闭的监听器
	 * @param isTouchCancel 是否可以触摸对话框以外的区域取消对话框,
	 * true 可以点击对话框以外的地方取消, false 反之
	 * @return 返回一个CustomDialog对象
	 */
	public static CustomSimpleDialog buildDialog(Context context, String title,
			String msg, String cancel, String neutural, String sure,
			OnClickListener cancelListener, OnClickListener neuturalListener,
			OnClickListener sureListener, OnCancelListener cancelListener2,
			OnDismissListener dissmiss, boolean isTouchCancel) {

		// Same steps as the varargs overload, without the final button activation.
		synchronized (synch) {
			CustomSimpleDialog dialog = new CustomSimpleDialog(context);
			dialog.setTitle(title);
			dialog.setMessage(msg);
			dialog.setCancelText(cancel);
			dialog.setNeutralText(neutural);
			dialog.setSureText(sure);
			dialog.setCancelBtnOnclickListenner(cancelListener);
			dialog.setNeutralBtnOnclickListenner(neuturalListener);
			dialog.setSureBtnOnclickListenner(sureListener);
			dialog.setOnCancelListener(cancelListener2);
			dialog.setOnDismissListener(dissmiss);
			dialog.setCanceledOnTouchOutside(isTouchCancel);
			return dialog;
		}
	}
	/**
	 * @param context 上下文对象
	 * @param titleId 标题ID
	 * @param msgId 正文ID
	 * @param sureId 按钮文字资源ID
	 * @param sureListener 单击按钮时的监听器
	 */
	public static CustomSimpleDialog buildSimpleDialogWithOneButton(Context context,
			int titleId, int msgId, int sureId,OnClickListener sureListener){
		return buildSimpleDialogWithOneButton(context, context.getString(titleId),context.getString(msgId),context.getString(sureId),sureListener);
	}
	/**
	 * @param context 上下文对象
	 * @param titleId 标题ID
	 * @param msg 正文
	 * @param sureId 按钮文字资源ID
	 * @param sureListener 单击按钮时的监听器
	 */
	public static CustomSimpleDialog buildSimpleDialogWithOneButton(Context context,
			int titleId, String msg, int sureId,OnClickListener sureListener){
		return buildSimpleDialogWithOneButton(context, context.getString(titleId),msg,context.getString(sureId),sureListener);
	}
	public static CustomSimpleDialog buildSimpleDialogWithOneButton(Context context,
			String title, String msg, String sureText,OnClickListener sureListener){
		// The single button is the cancel slot: sureText becomes the cancel text and sureListener
		// goes on the cancel button. The neutral and sure texts are null, and a touch outside
		// cancels.
		return buildDialog(context, title, msg, sureText, null, null, sureListener, null, null, null,null,true);
	}
	/**
	 * @param context 上下文对象
	 * @param titleId 标题ID
	 * @param msgId 正文ID
	 */
	public static CustomSimpleDialog buildSimpleDialog(Context context,
			int titleId, int msgId){
		// Both the button text and its listener are null. Only the title and message are set, and
		// a touch outside still cancels.
		return buildSimpleDialogWithOneButton(context, context.getString(titleId),context.getString(msgId),null,null);
	}
	public static CustomSimpleDialog buildSimpleDialog(Context context,
			String title, String msg){
		return buildSimpleDialogWithOneButton(context, title,msg,null,null);
	}


	public static CustomSimpleDialog buildCommonDialog(Context context,
			int titleId,int msgId,int cancelId,int sureId,OnClickListener cancelListener
			,OnClickListener sureListener){
		return buildCommonDialog(context, context.getString(titleId), context.getString(msgId), context.getString(cancelId),
				context.getString(sureId), cancelListener, sureListener);
	}

	public static CustomSimpleDialog buildCommonDialog(Context context,
			String title,String msg,String cancelText,String sureText,OnClickListener cancelListener
			,OnClickListener sureListener){
		// Cancel and sure carry text. The neutral slot gets no text but is given sureListener too.
		// A touch outside cancels.
		return buildDialog(context, title, msg, cancelText, null, sureText,
				cancelListener, sureListener, sureListener, null, null, true);
	}
	/**
	 * Returns a bare dialog with nothing set, so the caller configures every field.
	 */
	public static CustomSimpleDialog buildDialog(Context context){
		return new CustomSimpleDialog(context);
	}
}
