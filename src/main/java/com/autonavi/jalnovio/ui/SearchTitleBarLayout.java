/*
 * Inflates a title bar with a back button and an editable search field into this LinearLayout, and
 * forwards taps on either one to an OnSearchTitleBarInteractListener. setTtile replaces the text
 * shown in the field.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.autonavi.jalnovio.R;

public class SearchTitleBarLayout extends LinearLayout implements
		View.OnClickListener {
	private LinearLayout mLinearLayout;
	private OnSearchTitleBarInteractListener mOnSearchTitleBarInteractListener = null;

	private ImageView mTitleBackBtn = null;
	private EditText mSearchTitle = null;

	public SearchTitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SearchTitleBarLayout(Context context) {
		super(context);
		init(context, null);
	}

	/*
	 * 加载布局并设置点击事件
	 */
	private void init(Context context, AttributeSet attrs) {
		// With a parent given, inflate attaches the layout to this view and returns that parent,
		// so mLinearLayout refers to this view itself.
		mLinearLayout = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.search_title_bar_layout, this);
		mTitleBackBtn = (ImageView) mLinearLayout.findViewById(R.id.title_goback);
		mSearchTitle = (EditText) mLinearLayout.findViewById(R.id.search_title);
		mTitleBackBtn.setOnClickListener(this);
		mSearchTitle.setOnClickListener(this);
	}

	/**
	 * Writes straight into the EditText, replacing whatever the user typed.
	 */
	public void setTtile(CharSequence ctitle) {
		mSearchTitle.setText(ctitle);
	}

	public interface OnSearchTitleBarInteractListener {
		// 点击返回按钮
		public void onGoBack();

		// 点击编辑框
		public void onEditClick();

	}

	public void setOnSearchTitleBarInteractListener(
			OnSearchTitleBarInteractListener listener) {
		this.mOnSearchTitleBarInteractListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Taps made before a listener is set are dropped; other view ids fall through to default.
		if (this.mOnSearchTitleBarInteractListener != null) {
			switch (v.getId()) {
			case R.id.title_goback:
				mOnSearchTitleBarInteractListener.onGoBack();
				break;
			case R.id.search_title:
				mOnSearchTitleBarInteractListener.onEditClick();
				break;
			default:
				break;
			}
		}
	}
}
