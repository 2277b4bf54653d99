/*
 * Shows a hidden overlay with a checkbox, a highlighted notice and a confirm image, and forwards
 * the checkbox and confirm events to a MengBanListener. The view starts GONE, and callers show it
 * through getVisiableView. The listener must be set before the user can tick the box or confirm.
 */
package com.melbevex.taojin.sdk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;

public class MengBanFragment extends Fragment implements OnClickListener,
		OnTouchListener, OnCheckedChangeListener {
	private ImageView mSure;
	private CheckBox mCheckBox;
	private TextView mTextView;
	private MengBanListener mMengBanListener;
	private View view;
	/**
	 * Value that sure reports back unchanged; it is false until setStart changes it.
	 */
	private boolean start;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mengban_layout, container, false);
		// Together with onTouch returning true, this consumes every touch on the overlay
		// background, so views beneath it do not receive them.
		view.setOnTouchListener(this);

		mCheckBox = (CheckBox) view.findViewById(R.id.id_checkbox);
		mSure = (ImageView) view.findViewById(R.id.id_sure);
		mTextView = (TextView) view.findViewById(R.id.id_mengbantext);

		SpannableString mString = new SpannableString(mTextView.getText()
				.toString());
		// Colours characters 27 to 32 of the layout's text red; the text must be at least 32
		// characters long or setSpan throws.
		mString.setSpan(new ForegroundColorSpan(Color.RED), 27, 32,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextView.setText(mString);

		mCheckBox.setOnCheckedChangeListener(this);
		mSure.setOnClickListener(this);

		view.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		mMengBanListener.sure(start);
	}

	public View getVisiableView() {
		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mMengBanListener.check(isChecked);
	}

	public void setmMengBanListener(MengBanListener mMengBanListener) {
		this.mMengBanListener = mMengBanListener;
	}

	public void setStart(boolean start) {
		this.start = start;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	public interface MengBanListener {
		void check(boolean b);

		void sure(boolean b);
	}

}
