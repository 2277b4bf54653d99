/*
 * Inflates a search box layout into this LinearLayout and forwards taps on its text field, image,
 * voice button and outer container to one OnSearchBoxActionListener. Each tap is matched to a
 * callback by the clicked view's id.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.autonavi.jalnovio.R;

public class SearchBoxView extends LinearLayout implements View.OnClickListener {
	private View mSboxImage = null;
	private View mSboxText = null;
	private View mSboxVoice = null;
	private View mWrapperView = null;
	private OnSearchBoxActionListener mOnSearchBoxActionListener;

	public SearchBoxView(Context context) {
		super(context);
		init(context);
	}

	public SearchBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	};

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this with attachToRoot true adds the inflated children directly to this layout,
		// so the findViewById calls below search them.
		View showSearchBoxView = inflater.inflate(
				R.layout.show_map_search_box, this, true);
		mSboxText = showSearchBoxView.findViewById(R.id.sbox_text);
		mSboxImage = showSearchBoxView.findViewById(R.id.sbox_image);
		mSboxVoice = showSearchBoxView.findViewById(R.id.sbox_speak);
		mWrapperView = showSearchBoxView.findViewById(R.id.container);
		// Runs after the lookups; if any of the four ids is missing from the layout, the matching
		// field is null and this call throws.
		setOnclickListener();
	}

	private void setOnclickListener() {
		mSboxText.setOnClickListener(this);
		mSboxImage.setOnClickListener(this);
		mSboxVoice.setOnClickListener(this);
		mWrapperView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps are ignored.
		if (mOnSearchBoxActionListener != null) {
			switch (v.getId()) {
			case R.id.sbox_text:
				mOnSearchBoxActionListener.onEditClick();
				break;
			case R.id.sbox_image:
				mOnSearchBoxActionListener.onImageClick();
				break;
			case R.id.sbox_speak:
				mOnSearchBoxActionListener.onSpeakClick();
				break;
			case R.id.container:
				mOnSearchBoxActionListener.onWholeClick();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Callbacks for the search box; one method for each of the four tappable areas.
	 */
	public interface OnSearchBoxActionListener {
		// 点击整体布局
		public void onWholeClick();

		// 点击输入框
		public void onEditClick();

		// 点击图片按钮
		public void onImageClick();

		// 点击语音按钮
		public void onSpeakClick();

	}

	public void setOnSearchBoxClickListener(
			OnSearchBoxActionListener listener) {
		mOnSearchBoxActionListener = listener;
	}

}
