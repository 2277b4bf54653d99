package com.autonavi.jalnovio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

/**
 * 标题、正文与取消/中立/确定三个按钮的对话框。
 * 点击按钮后对话框关闭，再回调该按钮的监听器（which 为 DialogInterface.BUTTON_*）。
 * 取消按钮默认显示“取消”，传 null 文字的按钮不显示。
 */
public class CustomSimpleDialog extends Dialog {

	private CharSequence mTitle;
	private CharSequence mMessage;
	private View mView;
	private CharSequence[] mButtonTexts = new CharSequence[3];
	private DialogInterface.OnClickListener[] mButtonListeners = new DialogInterface.OnClickListener[3];
	private int mActiveButton = 0;

	private View mHead;
	private TextView mTitleView;
	private TextView mMessageView;
	private ViewGroup mBody;
	private TextView[] mButtons;

	public CustomSimpleDialog(Context context) {
		super(context, R.style.custom_dialog);
		mButtonTexts[index(BUTTON_NEGATIVE)] = context.getString(R.string.cancel);
	}

	protected CustomSimpleDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mButtonTexts[index(BUTTON_NEGATIVE)] = context.getString(R.string.cancel);
	}

	/** BUTTON_POSITIVE(-1)、BUTTON_NEGATIVE(-2)、BUTTON_NEUTRAL(-3) 对应数组下标 0、1、2 */
	private static int index(int which) {
		return -which - 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_custom_simple);
		mHead = findViewById(R.id.head);
		mTitleView = (TextView) findViewById(R.id.dialog_title_text);
		mMessageView = (TextView) findViewById(R.id.msg);
		mBody = (ViewGroup) findViewById(R.id.body);
		mButtons = new TextView[] { (TextView) findViewById(R.id.dialog_button_positive),
				(TextView) findViewById(R.id.dialog_button_negative),
				(TextView) findViewById(R.id.dialog_button_neutral) };
		for (int i = 0; i < mButtons.length; i++) {
			final int which = -i - 1;
			mButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					DialogInterface.OnClickListener listener = mButtonListeners[index(which)];
					if (listener != null) {
						listener.onClick(CustomSimpleDialog.this, which);
					}
				}
			});
		}
		refresh();
	}

	/** 把当前设置的内容刷到界面上，onCreate 之前调用时什么都不做 */
	private void refresh() {
		if (mButtons == null) {
			return;
		}
		mTitleView.setText(mTitle);
		mHead.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
		mMessageView.setText(mMessage);
		mMessageView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
		if (mView != null && mView.getParent() != mBody) {
			mBody.removeAllViews();
			mBody.addView(mView);
		}
		mBody.setVisibility(mView == null ? View.GONE : View.VISIBLE);
		int activeColor = getContext().getResources().getColor(R.color.dialog_btn_noticeable);
		int normalColor = getContext().getResources().getColor(R.color.black);
		for (int i = 0; i < mButtons.length; i++) {
			mButtons[i].setText(mButtonTexts[i]);
			mButtons[i].setVisibility(mButtonTexts[i] == null ? View.GONE : View.VISIBLE);
			mButtons[i].setTextColor(mActiveButton == -i - 1 ? activeColor : normalColor);
		}
	}

	protected View getDialogHead() {
		return mHead;
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle = title;
		refresh();
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getString(titleId));
	}

	public void setMessage(CharSequence message) {
		mMessage = message;
		refresh();
	}

	public void setMessage(int messageId) {
		setMessage(getContext().getString(messageId));
	}

	/** 正文下方的自定义内容 */
	public void setView(View view) {
		mView = view;
		refresh();
	}

	private void setButton(int which, CharSequence text) {
		mButtonTexts[index(which)] = text;
		refresh();
	}

	public void setCancelText(CharSequence text) {
		setButton(BUTTON_NEGATIVE, text);
	}

	public void setCancelText(int textId) {
		setCancelText(getContext().getString(textId));
	}

	public void setNeutralText(CharSequence text) {
		setButton(BUTTON_NEUTRAL, text);
	}

	public void setNeutralText(int textId) {
		setNeutralText(getContext().getString(textId));
	}

	public void setSureText(CharSequence text) {
		setButton(BUTTON_POSITIVE, text);
	}

	public void setSureText(int textId) {
		setSureText(getContext().getString(textId));
	}

	public void setCancelBtnOnclickListenner(DialogInterface.OnClickListener listener) {
		mButtonListeners[index(BUTTON_NEGATIVE)] = listener;
	}

	public void setNeutralBtnOnclickListenner(DialogInterface.OnClickListener listener) {
		mButtonListeners[index(BUTTON_NEUTRAL)] = listener;
	}

	public void setSureBtnOnclickListenner(DialogInterface.OnClickListener listener) {
		mButtonListeners[index(BUTTON_POSITIVE)] = listener;
	}

	public void setCancelButton(CharSequence text, DialogInterface.OnClickListener listener) {
		setCancelBtnOnclickListenner(listener);
		setCancelText(text);
	}

	public void setCancelButton(int textId, DialogInterface.OnClickListener listener) {
		setCancelButton(getContext().getString(textId), listener);
	}

	public void setSureButton(CharSequence text, DialogInterface.OnClickListener listener) {
		setSureBtnOnclickListenner(listener);
		setSureText(text);
	}

	public void setSureButton(int textId, DialogInterface.OnClickListener listener) {
		setSureButton(getContext().getString(textId), listener);
	}

	/**
	 * 突出显示一个按钮
	 * @param which DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE / BUTTON_NEUTRAL
	 */
	public void activeButton(int which) {
		mActiveButton = which;
		refresh();
	}
}
