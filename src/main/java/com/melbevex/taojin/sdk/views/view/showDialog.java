/*
 * Shows a result dialog with an image, a headline and an optional info line, sized to 90% of the
 * screen width. The constructor only stores the values, and the views are built in onCreate.
 * Before showing the dialog, the caller sets a type with setmType and the listener that type uses.
 * Pressing the button closes the dialog and then calls that listener.
 */
package com.melbevex.taojin.sdk.views.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbevex.streetgold.sdk.R;
import com.melbevex.taojin.sdk.fragment.MyToReportFragment;
import com.melbevex.taojin.sdk.fragment.PoiAddressFragment;
import com.melbevex.taojin.sdk.fragment.StreetStepThreeFragment;
import com.melbevex.taojin.sdk.utils.ContextCompat;

public class showDialog extends Dialog implements View.OnClickListener {
	//显示对话框，通知成功或者失败
	private int mType= 0;//表明类型 1:POI保存；2：POI提交；3：街景拍照完成；4：上报到路段成功
	private String mInfo;
	private StreetStepThreeFragment.PhotoThreeListener mPhotoThreeListener;
	private PoiAddressFragment.PoiListener mPoiListener;
	private MyToReportFragment.MyToReportListener mMyToReportListener;
	private Drawable mDrawable;
	private String mDialogText;
	private Context mContext;
	/**
	 * The views are not built here but in onCreate through initView. initView calls length and
	 * equalsIgnoreCase on info, and an empty info string hides the info line.
	 */
	public showDialog(Context context,Drawable draw,String text,String info) {
		super(context, R.style.FullHeightDialog);
		mContext = context;
		mDrawable = draw;
		mDialogText = text;
		mInfo = info;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}


	private void initView() {		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View mWinView = inflater
				.inflate(R.layout.dialog_layout, null);
		ImageView mImageView = (ImageView)mWinView.findViewById(R.id.id_result);
		TextView mResulttext = (TextView)mWinView.findViewById(R.id.id_resulttext);
		TextView mResultinfo = (TextView)mWinView.findViewById(R.id.id_resultinfo);
		ViewGroup.LayoutParams layout1 = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mImageView.setImageDrawable(mDrawable);
		mResulttext.setText(mDialogText);
		// With info longer than 15 characters, the characters at indices 2 through 14 are coloured
		// blue. For example, a 20-character string gets a blue middle part and plain text at both
		// ends. Strings of 15 characters or fewer are shown plain.
		if(mInfo.length()>15){
			SpannableString ss = new SpannableString(mInfo);
			ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.blue)), 2, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mResultinfo.setText(ss);
		}else{
			mResultinfo.setText(mInfo);
		}
		// An empty info removes the text view from the layout entirely, so it takes no space below
		// the headline.
		if(mInfo.equalsIgnoreCase("")){
			mResultinfo.setVisibility(View.GONE);
		}
		Button mSureButton = (Button)mWinView.findViewById(R.id.id_know);
		mSureButton.setOnClickListener(this);
		setContentView(mWinView, layout1);
		Window dialogWindow = getWindow();
		// The window attributes are changed after setContentView, once the dialog's window holds
		// its content.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		// 90% of the screen width in pixels, truncated; for example, a 1080-pixel-wide screen
		// gives 972.
		lp.width = (int) (d.widthPixels * 0.9);
		dialogWindow.setAttributes(lp);
		
	}


	@Override
	public void onClick(View view) {
		// The dialog is closed first, so the listener runs with the dialog already gone.
		dismiss();
		// The listener for the chosen case is called directly, so it must be set before the button
		// is pressed: 1 and 2 use the POI listener, 3 the photo listener and 4 the report
		// listener.
		switch (mType){
			case 1:
				mPoiListener.save();
				break;
			case 2:
				mPoiListener.commit();
				break;
			case 3:
				mPhotoThreeListener.onfinish();
				break;
			case 4:
				mMyToReportListener.success();
				break;
		}
	}

	public void setmPoiListener(PoiAddressFragment.PoiListener poiListener) {
		this.mPoiListener = poiListener;
	}

	public void setmMyToReportListener(MyToReportFragment.MyToReportListener myToReportListener) {
		this.mMyToReportListener = myToReportListener;
	}

	public void setmPhotoThreeListener(StreetStepThreeFragment.PhotoThreeListener photoThreeListener) {
		this.mPhotoThreeListener = photoThreeListener;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

}
