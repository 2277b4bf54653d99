package com.autonavi.jalnovio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

/**
 * 等待对话框：转圈加一行提示文字
 */
public class CustomWaitingDialog extends Dialog {

	private CharSequence mWaitingMessage;
	private TextView mMessageView;

	public CustomWaitingDialog(Context context) {
		super(context, R.style.custom_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_waiting);
		mMessageView = (TextView) findViewById(R.id.msg);
		setWaitingMessage(mWaitingMessage);
	}

	public void setWaitingMessage(CharSequence message) {
		mWaitingMessage = message;
		if (mMessageView != null) {
			mMessageView.setText(message);
			mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		}
	}
}
