/*
 * Search-result title bar with an editable query, a back button, a map button and a delete icon,
 * whose taps are reported to one listener. init inflates the layout, registers this view for
 * clicks, and attaches a TextWatcher that shows the delete icon only while the query is non-empty.
 * onClick turns each tapped id into a listener call and passes this bar, so one listener can serve
 * several bars.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.autonavi.jalnovio.R;

public class PoiResultTitleBar extends LinearLayout implements
		View.OnClickListener {

	private OnPoiResultInterActListener mOnPoiResultInterActListener = null;
	private EditText mTextTitle = null;
	private ImageView mMapButton = null;
	private ImageView mImage_delete = null;

	public PoiResultTitleBar(Context context) {
		super(context);
		init(context, null);
	}

	public PoiResultTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PoiResultTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	/**
	 * mWatcher is set by a field initializer, which Java runs before the constructor body, so it
	 * already exists when it is added here.
	 */
	private void init(Context context, AttributeSet attrs) {

		View view = LayoutInflater.from(context).inflate(R.layout.poi_result_title, this, true);
		mTextTitle = (EditText) view.findViewById(R.id.sbox_text);

		mMapButton = (ImageView) view.findViewById(R.id.sbox_map);
		mImage_delete=(ImageView) view.findViewById(R.id.img_delete);
		view.findViewById(R.id.sbox_back).setOnClickListener(this);
		mMapButton.setOnClickListener(this);
		mTextTitle.setOnClickListener(this);
		mTextTitle.addTextChangedListener(mWatcher);
		mImage_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (this.mOnPoiResultInterActListener == null) {
			return;
		}

		switch (v.getId()) {
		case R.id.sbox_back:
			mOnPoiResultInterActListener.onBack(this);
			break;
		case R.id.sbox_text:
			mOnPoiResultInterActListener.onEditClick(this,false);
			break;
		case R.id.img_delete:
			mOnPoiResultInterActListener.onEditClick(this,true);
			break;	
		case R.id.sbox_map:
			mOnPoiResultInterActListener.onMap(this);
			break;
		}
	}

	/**
	 * setText fires mWatcher, so setting an empty title also hides the delete icon.
	 */
	public void setTitleName(String title) {
		mTextTitle.setText(title);
	}

	public String getTitleName() {
		return mTextTitle.getText().toString();
	}

	public OnPoiResultInterActListener getOnPoiResultInterActListener() {
		return mOnPoiResultInterActListener;
	}

	public void setOnPoiResultInterActListener(
			OnPoiResultInterActListener l) {
		this.mOnPoiResultInterActListener = l;
	}

	public void setMapBtnEnable(boolean enable) {
		mMapButton.setEnabled(enable);
	}

	/**
	 * INVISIBLE keeps the map button's space, so the title field keeps the same width.
	 */
	public void setMapBtnVisible(boolean visible) {
		int visiblity = visible ? View.VISIBLE : View.INVISIBLE;
		mMapButton.setVisibility(visiblity);
	}

	/**
	 * Replaces the button's background drawable, not its image source.
	 */
	public void setMapBtnImage(int resid) {
		mMapButton.setBackgroundResource(resid);
	}

	public static interface OnPoiResultInterActListener {
		public void onBack(PoiResultTitleBar view);

		public void onEditClick(PoiResultTitleBar view,boolean isDelete);

		public void onMap(PoiResultTitleBar view);
	}

	private TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		  // Any text shows the delete icon. Clearing the field to zero characters hides the icon
		  // and frees its space.
		  if(s.toString().length()>0){
			 mImage_delete.setVisibility(View.VISIBLE);
		   }else{
			 mImage_delete.setVisibility(View.GONE);
		    }
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
