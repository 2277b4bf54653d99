package com.autonavi.minimap.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.autonavi.minimap.busline.BusLineBean;

/**
 * 常用的提示框与Toast
 */
public class DialogUtil {

	/**
	 * 多按钮对话框的按钮文字与事件
	 */
	public interface MultiButtonDialogAdapter {
		int getButtonCount();

		String getButtonText(int index);

		void setOnButtonClickListener(DialogInterface dialog, int which);

		void setOnCancelListener(DialogInterface dialog);
	}

	/**
	 * 公交到站提醒框：关闭、查看更多
	 */
	public interface OnBusTipDialogDismiss {
		void onDismiss(DialogInterface dialog, Dialog dia);

		void onMore();
	}

	public static void showToastMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void resultNull(Context context) {
		showToastMsg(context, "未找到相关结果");
	}

	public static void resultError(Context context, String msg) {
		showToastMsg(context, msg == null || msg.length() == 0 ? "网络请求失败，请稍后重试" : msg);
	}

	/**
	 * 只有一个确定按钮的提示框
	 */
	public static void alertDial(Context context, String title, String message, String button) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button, null).show();
	}

	public static Dialog buildPoiPhoneConfirmDialog(Context context, DialogInterface.OnClickListener onConfirm) {
		return new AlertDialog.Builder(context).setTitle("提示").setMessage("是否拨打该电话？")
				.setPositiveButton("拨打", onConfirm).setNegativeButton("取消", null).create();
	}

	public static Dialog buildMessagePushPromptDialg(Activity activity, DialogInterface.OnClickListener onOpen,
			DialogInterface.OnClickListener onCancel) {
		return new AlertDialog.Builder(activity).setTitle("提示").setMessage("通知未开启，是否去设置打开消息推送？")
				.setPositiveButton("去设置", onOpen).setNegativeButton("取消", onCancel).create();
	}

	/**
	 * 按adapter给出的按钮（最多三个）显示对话框
	 */
	public static Dialog showMultiButtonDialog(String title, String message, Activity activity,
			final MultiButtonDialogAdapter adapter) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
		int count = adapter.getButtonCount();
		for (int i = 0; i < count && i < 3; i++) {
			final int index = i;
			DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					adapter.setOnButtonClickListener(dialog, index);
				}
			};
			if (i == 0) {
				builder.setPositiveButton(adapter.getButtonText(i), l);
			} else if (i == 1) {
				builder.setNegativeButton(adapter.getButtonText(i), l);
			} else {
				builder.setNeutralButton(adapter.getButtonText(i), l);
			}
		}
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				adapter.setOnCancelListener(dialog);
			}
		});
		return builder.show();
	}

	/**
	 * 公交到站提醒框
	 */
	public static Dialog showBusTipDilaog(Activity activity, BusLineBean bean, final OnBusTipDialogDismiss listener) {
		if (bean == null) {
			return null;
		}
		String message = bean.getKeyName() + "即将到达" + bean.getStaionName();
		if (bean.getDisStationName() != null && bean.getDisStationName().length() > 0) {
			message += "，目前在" + bean.getDisStationName();
		}
		final AlertDialog dia = new AlertDialog.Builder(activity).setTitle("到站提醒").setMessage(message)
				.setPositiveButton("知道了", null).setNeutralButton("查看", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onMore();
						}
					}
				}).create();
		dia.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismiss(dialog, dia);
				}
			}
		});
		dia.show();
		return dia;
	}
}
