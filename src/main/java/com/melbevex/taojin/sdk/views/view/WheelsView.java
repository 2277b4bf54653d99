/*
 * Container that inflates the wheels layout into itself when created from XML, adding no behaviour
 * of its own beyond that inflation.
 */
package com.melbevex.taojin.sdk.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.melbevex.taojin.sdk.R;

public class WheelsView extends LinearLayout {

	private Context mContext;
	
	public WheelsView(Context context) {
		super(context);
	}
	
	public WheelsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	private void initView(){
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.wheels_layout, this);
	}

	
}
