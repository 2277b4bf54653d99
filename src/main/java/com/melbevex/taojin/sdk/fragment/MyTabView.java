/*
 * Tab bar that inflates mytab_layout into itself when built from XML with attributes. The
 * one-argument constructor leaves it empty and mContext null, so initView must not be called from
 * there.
 */
package com.melbevex.taojin.sdk.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.melbevex.taojin.sdk.R;

/**
 * 主界面TAB切换栏
 */
public class MyTabView extends LinearLayout {
	private Context mContext;

	public MyTabView(Context context) {
		super(context);

	}

	public MyTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mytab_layout, this);
	}
}
