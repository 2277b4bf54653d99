/*
 * Disclaimer dialog that either lets the app continue or ends its process. Yes clears the
 * DisclaimerConfig flag, calls the optional AgreeListener and closes the dialog. No, or any cancel
 * such as the back key, kills the current process. The text comes from a string resource rendered
 * as HTML inside the disclaimer layout.
 */
package com.autonavi.jalnovio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.DisclaimerConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisclaimerDialog extends Dialog implements View.OnClickListener {
	private static final String LOG_TAG = "DisclaimerDialog";
	private static final Logger logger = LoggerFactory
			.getLogger(LOG_TAG);
	
	Context mContext;
	Button mBtYes;
	Button mBtNo;
	
	AgreeListener mAgreeListener;
	
	
	public DisclaimerDialog(Context context) {
		// findViewById only finds views after setContentView, so the layout must be set first.
		super(context,R.style.dialog_disclaimer);
		this.setContentView(R.layout.disclaimer);
		mContext = context;
		
		View mlayout = findViewById(R.id.mainlayout);
		mlayout.setPadding(20, 20, 20, 20);
		TextView textDialog = (TextView) findViewById(R.id.textDialog);
		// Html.fromHtml renders the resource's markup as styled text.
		textDialog.setText(Html.fromHtml(context.getString(R.string.body_dial)));
		
		
		mBtYes = (Button) findViewById(R.id.btYes);
		mBtYes.setOnClickListener(this);
		
		mBtNo = (Button) findViewById(R.id.btNo);
		mBtNo.setOnClickListener(this);
		
		// Cancelling has the same effect as pressing No.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				logger.error("refuse disclaimer,killProcess");
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btYes:
			// The flag is only written while it is still true, so accepting again leaves the
			// config untouched.
			if(DisclaimerConfig.instance().getConfig()){
				DisclaimerConfig.instance().setConfig(false);
			}
			
			// The listener runs before dismiss, so onAgree sees the dialog still showing.
			if(mAgreeListener!=null){
				mAgreeListener.onAgree();
			}
			
			logger.error("accept disclaimer,DisclaimerActivity finish");
			this.dismiss();	
			break;
		case R.id.btNo:
			logger.error("refuse disclaimer,killProcess");
			// Ends the process at once; no dismiss or listener call happens.
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		}
	}

	public interface AgreeListener{
		public void onAgree();
	}
	
	/**
	 * Optional; if it is left null, Yes just clears the flag and closes the dialog.
	 */
	public void setAgreeListener(AgreeListener agreeListener){
		mAgreeListener = agreeListener;
	}
}
