/*
 * Provides a screen fragment that draws its content from the change-name layout resource and is
 * created through newInstance.
 */
package com.autonavi.jalnovio.roadlive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;

public class RoadLiveChangeNameFragment extends BaseFragment {
    public static final String TAG_FRAGMENT = "RoadLiveChangeNameFragment";

	private MineTitleBarLayout mTitlebar;
	
	private EditText mEditName ;
	
	private Button mBtn_Ok,mSysc_wechat,mSysc_Weibo,mSysc_QQ;
	
	/**
	 * Creates the fragment without an arguments Bundle, so the new instance carries no initial
	 * data.
	 */
	public static RoadLiveChangeNameFragment newInstance() {
		RoadLiveChangeNameFragment fragment = new RoadLiveChangeNameFragment();

		return fragment;
	}

	/**
	 * Hands BaseFragment the layout resource id for this screen's views.
	 */
	@Override
	public int getLayoutResource() {
		return R.layout.fragment_road_live_change_name;
	}

	@Override
	protected void initializeView(View view, Bundle savedInstanceState) {	
	}
}
