/*
 * Wraps north_layout with a notice text and a MapNorthView image, and passes a click on the image
 * to the OnRotateListener's Rotate method. Only the two-argument constructor inflates the layout.
 */
package com.melbevex.taojin.sdk.views.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;

/**
 * 北的导航对象
 */
public class NorthView extends LinearLayout implements View.OnClickListener {
	private OnRotateListener mOnRotateListener;// 图层旋转监听接口
	private TextView mNotice;//未加载完成
	private MapNorthView mNorthMapNorthView;//北的图片
	private Context mContext;
	private Matrix matrix = new Matrix();
	
	
	

	/**
	 * Leaves the children and mContext null, so getmNorthMapNorthView returns null for views built
	 * this way.
	 */
	public NorthView(Context context) {
		super(context);
	}

	public NorthView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		mContext = context;
		initView();
	}
	
	private void initView(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.north_layout, this);
		mNotice = (TextView) findViewById(R.id.id_notice);
		mNorthMapNorthView = (MapNorthView) findViewById(R.id.id_northimage);
		// The view itself is the image's click listener, so taps reach onClick below.
		mNorthMapNorthView.setOnClickListener(this);
	}
	
	
	/***
	 * 获取北的view对象mNorthMapNorthView
	 * @return MapNorthView
	 */
	public MapNorthView getmNorthMapNorthView() {
		return mNorthMapNorthView;
	}
	
	@Override
	public void onClick(View view) {
		// Called without a null check, so setmOnRotateListener must run before the image can be
		// clicked.
		mOnRotateListener.Rotate();
		
	}

	/***
	 * 添加北拖动对象拖动监听事件
	 * 
	 * @param monRotateListener
	 *            ，在接口回调中处理拖动处理动作
	 */
	public void setmOnRotateListener(OnRotateListener monRotateListener) {
		mOnRotateListener = monRotateListener;
	}

	public interface OnRotateListener {
		/***
		 * 点击北的图片时回调
		 */
		void Rotate();

	}

}
