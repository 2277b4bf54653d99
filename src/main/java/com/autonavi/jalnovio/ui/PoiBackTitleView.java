/*
 * Title bar with back, close and voice controls that passes taps to one listener. init inflates
 * the layout, caches the child views and registers this view as their click handler. onClick maps
 * the tapped view's id to a listener method, and does nothing until setOnPoiTitleViewClickListener
 * has supplied a listener.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

public class PoiBackTitleView extends LinearLayout implements View.OnClickListener {

	private View mBtnBack = null;
	private TextView mPoiTitleText = null;
	private View mBtnClose = null;
	private View mVerticalvoice = null;
	private ImageView mVideoButton = null;
	private OnPoiBackTitleViewActionListener mOnPoiTitleViewActionListener;

	public PoiBackTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PoiBackTitleView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_poibacktitle, this, true);
		mPoiTitleText = (TextView) view.findViewById(R.id.poititle_text);
		mBtnBack = view.findViewById(R.id.poititle_back);
		mBtnClose = view.findViewById(R.id.poititle_list);
		mVerticalvoice = view.findViewById(R.id.voice_btn_vertical);
		mVideoButton = (ImageView) view.findViewById(R.id.voice_btn);

		processListener();
	}

	private void processListener() {
		mPoiTitleText.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnClose.setOnClickListener(this);
		mVideoButton.setOnClickListener(this);
	}

	/**
	 * The voice button and its vertical companion view are shown or hidden together, and GONE
	 * frees their space in the layout.
	 */
	public void setVoiceBtnVisible(boolean visible) {
		int visi = visible ? View.VISIBLE : View.GONE;
		mVideoButton.setVisibility(visi);
		mVerticalvoice.setVisibility(visi);
	}

	@Override
	public void onClick(View v) {
		if (mOnPoiTitleViewActionListener == null) {
			return;
		}

		switch (v.getId()) {
		case R.id.poititle_text:
			mOnPoiTitleViewActionListener.onEditTap();
			break;
		case R.id.poititle_back:
			mOnPoiTitleViewActionListener.onBack();
			break;
		case R.id.poititle_list:
			mOnPoiTitleViewActionListener.onExit();
			break;
		case R.id.voice_btn:
			mOnPoiTitleViewActionListener.onVoice();
			break;
		}

	}

	/**
	 * Uses INVISIBLE rather than GONE, so the close button keeps its space and the title does not
	 * shift when the button is hidden.
	 */
	public void toggleClose(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		mBtnClose.setVisibility(visibility);
	}

	public void setTitle(CharSequence txt) {
		mPoiTitleText.setText(txt);
	}

	public String getTitle() {
		return mPoiTitleText.getText().toString();
	}

	public void setOnPoiTitleViewClickListener(
			OnPoiBackTitleViewActionListener l) {
		mOnPoiTitleViewActionListener = l;
	}

	public interface OnPoiBackTitleViewActionListener {
		public void onEditTap();

		public void onBack();

		public void onExit();

		public void onVoice();
	}
}
