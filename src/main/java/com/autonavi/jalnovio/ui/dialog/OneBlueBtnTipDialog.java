/*
 * Shows a message with a single button. A tap on that button always dismisses the dialog first and
 * then calls the DialogInterface click listener, if one was set. The setters only store the text
 * and the listener. onCreate then builds an untitled window with a transparent background,
 * inflates the layout and copies the stored text into its views once.
 */
package com.autonavi.jalnovio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.obdetra.jalnovio.utils.StringUtils;

/**
 * 
* 这个类仿制一下系统的对话框，即官方在点击第一个按钮的时候对话框会自动消失。
* 另外提供了几个方便的设置用来完成定制化需求
 */
public class OneBlueBtnTipDialog extends Dialog {

	private TextView mOneButton;
	private TextView mMessageTextView;
	
	private DialogInterface.OnClickListener mClickListener = null;
	private CharSequence mMsg = "";
	private CharSequence mButtonText = "";
	
	public OneBlueBtnTipDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must run before setContentView in init, because window features can only be
		// requested before content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		init();
	}
	
	private void init() {
		setContentView(R.layout.dialog_onebutton);
		
		initView();
		bindDataView();
	}
	
	private void initView() {
		mOneButton = (TextView) findViewById(R.id.btnsure);
		mMessageTextView = (TextView) findViewById(R.id.simple_msg);
	}
	
	private void bindDataView() {
		// The stored text is read only here, during onCreate, so setMsg and setButtonText take
		// effect only if called before the dialog is first shown. A blank value leaves the
		// layout's own text in place.
		if(!StringUtils.isBlank(mMsg)) {
			mMessageTextView.setText(mMsg);
		}
		if(!StringUtils.isBlank(mButtonText)) {
			mOneButton.setText(mButtonText);
		}
		
		mOneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs. The listener is looked up at
				// click time, so it may be set at any point, and it receives BUTTON_NEUTRAL as
				// which.
				dismiss();
				
				if(null != mClickListener) {
					// 如果需要在点击之后再做动作可以设置下
					mClickListener.onClick(OneBlueBtnTipDialog.this, DialogInterface.BUTTON_NEUTRAL);
				}
			}
		});
	}
	
	/**
	 * 可以单独设置点击监听
	 * @param clickListener
	 */
	public void setButtonClickListenr(DialogInterface.OnClickListener clickListener) {
		this.mClickListener = clickListener;
	}
	
	public void setButtonText(CharSequence buttonText) {
		this.mButtonText = buttonText;
	}
	
	public void setButtonText(int resourceId) {
		setButtonText(getContext().getString(resourceId));
	}
	
	public void setMsg(CharSequence msg) {
		this.mMsg = msg;
	}
	
	public void setMsg(int resourceId) {
		setMsg(getContext().getString(resourceId));
	}
	
}
