/*
 * Map title box with a tappable title, back and list buttons, and a delete icon, whose taps are
 * reported to one listener. init keeps the context, inflates the layout, and wires up clicks plus
 * a TextWatcher that shows the delete icon only while the title has text. onClick maps each id to
 * a listener call and does nothing when no listener is set.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

public class PoiTitleView extends LinearLayout implements View.OnClickListener{
	/**
	 * Context passed in at construction, kept protected so subclasses can use it.
	 */
	protected Context mContext;
	private View mPoiTitleBack = null;
	private TextView mPoiTitleText = null;
	private View mPoiTitleList = null;
	private OnPoiTitleViewActionListener mOnPoiTitleViewActionListener;
	private ImageView mImage_delete=null;
	public PoiTitleView(Context context,  AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	public PoiTitleView(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context){
		mContext  = context;
		View view = LayoutInflater.from(context).inflate(R.layout.show_map_poititle_box, this, true);
		mPoiTitleText = (TextView) view.findViewById(R.id.poititle_text);
		mPoiTitleBack = view.findViewById(R.id.poititle_back);
		mPoiTitleList =view.findViewById(R.id.poititle_list);
		mImage_delete=(ImageView) view.findViewById(R.id.img_delete);
		setOnclickListener();
	}
	
	private void setOnclickListener(){
		mPoiTitleText.setOnClickListener(this);
		mPoiTitleText.addTextChangedListener(mWatcher);
		mPoiTitleBack.setOnClickListener(this);
		mPoiTitleList.setOnClickListener(this);
		mImage_delete.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (mOnPoiTitleViewActionListener == null) {
			return;
		}

		switch (v.getId()) {
		case R.id.poititle_text:
			mOnPoiTitleViewActionListener.onEditTap(false);
			break;
		case R.id.poititle_back:
			mOnPoiTitleViewActionListener.onBack();
			break;
		case R.id.poititle_list:
			mOnPoiTitleViewActionListener.onGoList();
			break;
		case R.id.img_delete:
			mOnPoiTitleViewActionListener.onEditTap(true);
			break;
		}
		
	}
	
	/**
	 * setText fires mWatcher, so an empty title hides the delete icon and any other text shows it.
	 */
	public void setTitle(CharSequence txt){
		mPoiTitleText.setText(txt);
	}
	
	public String getTitle(){
		return mPoiTitleText.getText().toString();
	}
	

	public void setOnPoiTitleViewClickListener(OnPoiTitleViewActionListener l) {
		mOnPoiTitleViewActionListener = l;
	}
	
	
	
	/**
	 * Set with the field, before the constructor runs init, so it is non-null when attached. Only
	 * onTextChanged does any work.
	 */
	private TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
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

	public interface OnPoiTitleViewActionListener {
		public void onEditTap(boolean isDelete);

		public void onBack();

		public void onGoList();
	}
}
