/*
 * Builds a title bar fragment whose inflated view holds a back area, a manage button, a help area
 * and a map button, and passes clicks on the first three to a host-supplied OnChangeListener.
 * setmTittle, setBackgroundBlue, getmHelpTextView and setType all use views that onCreateView
 * looks up, so they can only be called after it has run. setType shows or hides the optional
 * controls and also stores the mode that onClick reads later, when it decides whether a tap on the
 * help area means help or map.
 */
package com.melbevex.taojin.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.utils.ContextCompat;

public class TittleFragment extends Fragment implements View.OnClickListener {

	private LinearLayout mBack;

	private ImageView mBackImage;

	private ImageView mHelpImage;

	private LinearLayout mHelpLayout;

	private TextView mHelpTextView;

	private TextView mTittleTextView;

	private Button mManage;

	private ImageButton mImageButton;

	private View view;

	/**
	 * Display mode stored by setType. It starts at 0, which matches no case, so until setType is
	 * called taps on the help area do nothing and every control keeps the visibility its layout
	 * gives it.
	 */
	private int mType = 0;
	/**
	 * Guards the one-time margin increase in getmHelpTextView. onCreateView resets it because a
	 * newly inflated view has new layout params without the extra margin.
	 */
	private boolean mHelpMarginApplied = false;
	/**
	 * Host callback. onClick uses it directly, so it needs to be set before the bar can receive
	 * clicks.
	 */
	private OnChangeListener mOnChangeListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.tittle_layout, container, false);
		mHelpMarginApplied = false;
		mManage = (Button) view.findViewById(R.id.id_manage);
		mHelpImage = (ImageView) view.findViewById(R.id.id_helpimage);
		mHelpTextView = (TextView) view.findViewById(R.id.id_helptext);
		mImageButton = (ImageButton) view.findViewById(R.id.id_mapBtn);
		mBackImage = (ImageView) view.findViewById(R.id.id_backBtn);
		mBack = (LinearLayout) view.findViewById(R.id.id_backLayout);
		mHelpLayout = (LinearLayout) view.findViewById(R.id.id_HelpLayout);
		mTittleTextView = (TextView) view.findViewById(R.id.id_tittle);
		// Only these three views are registered with this fragment as their listener. mImageButton
		// is not registered, so map() is reached only through the help area when the mode is 4.
		mBack.setOnClickListener(this);
		mManage.setOnClickListener(this);
		mHelpLayout.setOnClickListener(this);

		return view;
	}

	public void setmTittle(String mTittle) {
		this.mTittleTextView.setText(mTittle);
	}

	/**
	 * Recolours the whole inflated root, the title text and the back icon for the blue variant.
	 */
	public void setBackgroundBlue() {
		view.setBackgroundColor(ContextCompat.getColor(getActivity(),
				R.color.blue));
		mTittleTextView.setTextColor(ContextCompat.getColor(getActivity(),
				R.color.white));
		mBackImage.setImageDrawable(android.support.v4.content.ContextCompat
				.getDrawable(getActivity(), R.drawable.whiteback));
	}

	/**
	 * Restyles the help icon and text in white, then returns the text view for the caller to fill
	 * in. The first call on each view adds 20 to the icon's right margin and later calls skip that
	 * step. For example, a margin of 8 becomes 28 once and stays at 28 instead of growing by 20 on
	 * every call. The cast assumes the icon's parent is a LinearLayout.
	 */
	public TextView getmHelpTextView() {
		if (!mHelpMarginApplied) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHelpImage
					.getLayoutParams();
			layoutParams.rightMargin = layoutParams.rightMargin + 20;
			mHelpImage.setLayoutParams(layoutParams);
			mHelpMarginApplied = true;
		}
		mHelpImage.setImageDrawable(android.support.v4.content.ContextCompat
				.getDrawable(getActivity(), R.drawable.poihelp));
		mHelpTextView.setTextColor(ContextCompat.getColor(getActivity(),
				R.color.white));
		return mHelpTextView;
	}

	public void setType(int mType) {
		this.mType = mType;

		// Type 1 shows only the manage button, 2 hides all four optional controls, 3 shows the
		// help icon and text, and 4 shows only the map button. Any other value is still stored,
		// but visibility is left as it was.
		switch (mType) {
		case 1:
			mManage.setVisibility(View.VISIBLE);
			mHelpImage.setVisibility(View.GONE);
			mHelpTextView.setVisibility(View.GONE);
			mImageButton.setVisibility(View.GONE);
			break;
		case 2:
			mManage.setVisibility(View.GONE);
			mHelpImage.setVisibility(View.GONE);
			mHelpTextView.setVisibility(View.GONE);
			mImageButton.setVisibility(View.GONE);
			break;
		case 3:
			mManage.setVisibility(View.GONE);
			mHelpImage.setVisibility(View.VISIBLE);
			mHelpTextView.setVisibility(View.VISIBLE);
			mImageButton.setVisibility(View.GONE);
			break;
		case 4:
			mManage.setVisibility(View.GONE);
			mHelpImage.setVisibility(View.GONE);
			mHelpTextView.setVisibility(View.GONE);
			mImageButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	 public void setmOnChangeListener(OnChangeListener mOnChangeListener) {
			this.mOnChangeListener=mOnChangeListener;
	}
	public interface OnChangeListener {
		void back();
		void mangage();
		void help();
		void map();
	}

	@Override
	public void onClick(View v) {
		// resource ids of a library module are not constants, so no switch here
		int id = v.getId();
		// A tap on the help area maps to help() in mode 3 and to map() in mode 4, and is ignored
		// in every other mode.
		if (id == R.id.id_HelpLayout) {
			switch (mType) {
			case 3:
				mOnChangeListener.help();
				break;
			case 4:
				mOnChangeListener.map();
				break;
			default:
				break;
			}
		} else if (id == R.id.id_manage) {
			mOnChangeListener.mangage();
		} else {
			// The back layout is the only other view registered with this listener, so this branch
			// handles it.
			mOnChangeListener.back();
		}
		
	}

}
