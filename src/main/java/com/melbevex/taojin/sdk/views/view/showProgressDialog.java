/*
 * Shows a dialog with a title, a horizontal progress bar and a percentage label, sized to 90% of
 * the screen width. The constructor stores the total size and the title. onCreate builds the
 * views, starting at 0%. After the dialog is shown, the caller calls update with the current
 * count.
 */
package com.melbevex.taojin.sdk.views.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melbevex.streetgold.sdk.R;

import java.text.NumberFormat;

public class showProgressDialog extends Dialog {
	//显示进度对话框
	private TextView mTextView;
	private String mTittle;
	/**
	 * Used both as the progress bar's maximum and as the denominator of the displayed percentage.
	 */
	private int mSize = 0;
	private ProgressBar mProgressBar;
	private Context mContext;

	public showProgressDialog(Context context,int size,String tittle) {
		super(context,R.style.FullHeightDialog);
		mContext = context;
		mSize = size;
		mTittle = tittle;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}


	private void initView() {
		ViewGroup.LayoutParams layout1 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View mWinView = inflater
				.inflate(R.layout.progressbar, null);
		TextView tittle = (TextView)mWinView.findViewById(R.id.id_tittle);
		tittle.setText(mTittle);
		mTextView = (TextView)mWinView.findViewById(R.id.id_progress);
		mProgressBar = (ProgressBar)mWinView.findViewById(R.id.id_progress_horizontal);
		mTextView.setText(0+"%");
		// The bar's maximum is the raw total, so update passes raw counts to it rather than
		// percentages.
		mProgressBar.setMax(mSize);
		mProgressBar.setProgress(0);
		setContentView(mWinView, layout1);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		lp.width = (int) (d.widthPixels * 0.9);
		dialogWindow.setAttributes(lp);
		
	}

	/**
	 * 更新进度条与提示
	 * @param progress
	 */
	public void update(int progress){
		// This works only after onCreate has run, because mTextView and mProgressBar are assigned
		// in initView.
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(0);
		// The percentage is computed in float and formatted with no fraction digits; for example,
		// progress 1 of size 3 gives 33.33, shown as "33%".
		float process = (float)progress/mSize*100;
		String result = numberFormat.format(process);
		mTextView.setText(result+"%");

		mProgressBar.setProgress(progress);
	}

}
