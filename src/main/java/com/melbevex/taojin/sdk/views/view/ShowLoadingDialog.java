/*
 * Loading dialog built in its constructor. It shows a spinning image and a tip text, ignores the
 * back key, and closes only through its cancel image or a caller's dismiss.
 */
package com.melbevex.taojin.sdk.views.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;

public class ShowLoadingDialog extends Dialog implements View.OnClickListener{

	private Context mContext;
	
	public ShowLoadingDialog(Context context,String data) {
		super(context, R.style.loading_dialog);
		this.mContext = context;
		initView(data);
	}
	
	private void initView(String data){
		View view = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog, null);
		LinearLayout dialogView = (LinearLayout) view.findViewById(R.id.dialog_view);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);// 提示文字
		ImageView cancel = (ImageView)view.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		// The animation starts on the image as soon as the dialog is constructed, before it is
		// shown.
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.loading_animation);
		img.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(data);// 设置加载信息
		setCancelable(false);// 不可以用“返回键”取消
		setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width is set to 90% of the screen width, truncated. For example, 720 px gives 648 px.
		lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
		dialogWindow.setAttributes(lp);
		
	}

	@Override
	public void onClick(View view) {
		// Only the cancel image is registered, so any click here dismisses the dialog.
		dismiss();
	}
	
}
