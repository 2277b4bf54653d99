package com.autonavi.minimap.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 网络请求的等待框；记住取消、关闭监听，按搜索键时通知OnSearchKeyEvent
 */
public class ProgressDlg extends ProgressDialog {

	public interface OnSearchKeyEvent {
		void onSearchKeyEvent();
	}

	private OnCancelListener mCancelListener;
	private OnDismissListener mDismissListener;
	private OnSearchKeyEvent mOnSearchKeyEvent;

	public ProgressDlg(Context context, String message) {
		super(context);
		setMessage(message);
		setIndeterminate(true);
	}

	public ProgressDlg(Context context, int messageId) {
		this(context, context.getString(messageId));
	}

	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		mCancelListener = listener;
		super.setOnCancelListener(listener);
	}

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mDismissListener = listener;
		super.setOnDismissListener(listener);
	}

	public OnCancelListener getCancelListener() {
		return mCancelListener;
	}

	public OnDismissListener getDismissListener() {
		return mDismissListener;
	}

	public void setOnSearchKeyEvent(OnSearchKeyEvent event) {
		mOnSearchKeyEvent = event;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH && mOnSearchKeyEvent != null) {
			mOnSearchKeyEvent.onSearchKeyEvent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
