/*
 * Confirmation dialog whose title and message come from the constructor and whose view is built in
 * onCreate, so the text is applied when the dialog is first shown. The flag picks between a
 * sure/cancel pair, which reports the stored money string to a DialogListener, and a single button
 * that only dismisses.
 */
package com.melbevex.taojin.sdk.views.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;

public class ShowAlertDialog extends AlertDialog implements android.view.View.OnClickListener{
	
	private Context mContext;
	private LinearLayout buttonLayout;
	private TextView titleView,messageView;
	private Button mSureButton,mCancelButton,mSureButton1;
	private DialogListener mDialogListener;
	/**
	 * true shows the sure and cancel buttons; false shows only the single button.
	 */
	private boolean mFlag = false;
	private AlertDialog ad;
	/**
	 * Passed to the listener on sure; it stays empty unless setMoney is called.
	 */
	private String money = "";
	private String mTittle = "";
	private String mMessage = "";

	public ShowAlertDialog(Context context,String tittle ,String message,boolean flag){
		super(context);
		this.mContext = context;
		this.mTittle = tittle;
		this.mMessage = message;
		this.mFlag = flag;
	}
	
	public void setMoney(String money) {
		this.money = money;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_layout, null);
		titleView = (TextView)view.findViewById(R.id.title);
		messageView = (TextView)view.findViewById(R.id.message);
		mSureButton = (Button)view.findViewById(R.id.id_sure);
		mSureButton1 = (Button)view.findViewById(R.id.id_sure1);
		mCancelButton = (Button)view.findViewById(R.id.id_cancel);
		// Only the buttons that stay visible get the click listener, so in single-button mode the
		// hidden pair never reaches onClick.
		if(mFlag){
			mSureButton.setOnClickListener(this);
			mCancelButton.setOnClickListener(this);
		}else{
			mSureButton1.setOnClickListener(this);
			mSureButton.setVisibility(View.GONE);
			mCancelButton.setVisibility(View.GONE);
			mSureButton1.setVisibility(View.VISIBLE);
		}
		titleView.setText(mTittle);
		messageView.setText(mMessage);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(view, params);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Window width is 90% of the screen width truncated to int. For example, 1080 px gives 972
		// px.
		lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
		dialogWindow.setAttributes(lp);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Dismisses before calling back. In two-button mode the listener must be set, as it is
		// called without a null check.
		if(id == R.id.id_sure){
			dismiss();
			mDialogListener.sure(money);
		}
		if(id == R.id.id_sure1){
			dismiss();
		}
		if(id == R.id.id_cancel){
			dismiss();
		}
	}
	
	public interface DialogListener{
		public void sure(String money);
	}
	
	public void setmDialogListener(DialogListener listener){
		this.mDialogListener = listener;
	}
	
}
