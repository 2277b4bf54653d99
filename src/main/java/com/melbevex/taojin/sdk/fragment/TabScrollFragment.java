/*
 * Three-title navigation bar with an indicator block drawn by TabScroll. A title click notifies
 * TabListener with 0, 1 or 2, stores that value in position and calls initTab, which colours the
 * chosen title blue and the others in the normal text colour. initTab notifies the listener again,
 * so one click delivers the same index twice. Here the indicator is only placed at page 0; it
 * moves only through scroll() on the view returned by getmTabScroll.
 */
package com.melbevex.taojin.sdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.utils.ContextCompat;

/**
 * 导航条，3个标签
 * 
 */
public class TabScrollFragment extends Fragment implements View.OnClickListener {
	private int position = 0;//初始位置 0列表；1 选点；2街景；
	private TabListener mTabListener;//监听
	private TabScroll mTabScroll;//滚动条
	private TextView mTittelPage1,//链接第一页
			mTittelPage2,//链接第二页
			mTittelPage3;//链接第三页

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.tabscroll_layout, container, false);
		// ------------------------------------------------------------------------------
		mTabScroll = (TabScroll) mView.findViewById(R.id.id_tab_scroll);
		// Each indicator block is a third of the screen width, one per tab.
		mTabScroll.setItemLen(Constants.getSCREEN_WIDTH() / 3);// 得到滚动块的宽度
		// Draws the indicator at the first tab, matching the initial position 0.
		mTabScroll.scroll(0, 0);
		mTittelPage1 = (TextView) mView.findViewById(R.id.tittle1);
		mTittelPage2 = (TextView) mView.findViewById(R.id.tittle2);
		mTittelPage3 = (TextView) mView.findViewById(R.id.tittle3);
		mTittelPage1.setOnClickListener(this);
		mTittelPage2.setOnClickListener(this);
		mTittelPage3.setOnClickListener(this);
		return mView;
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		if (id == R.id.tittle1) {
			if (mTabListener != null) {
				mTabListener.onTab(0);
			}
			position = 0;
		}
		if (id == R.id.tittle2) {
			if (mTabListener != null) {
				mTabListener.onTab(1);
			}
			position = 1;
		}
		if (id == R.id.tittle3) {
			if (mTabListener != null) {
				mTabListener.onTab(2);
			}
			position = 2;
		}
		initTab(position);
	}

	/**
	 * 初始化
	 * @param position//初始位置 0列表；1 选点；2街景；
	 */
	public void initTab(int position) {//初始化
		// Values other than 0, 1 and 2 change no colours and notify nobody.
		switch (position) {
		case 0:
			mTittelPage1.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
			mTittelPage2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			mTittelPage3.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			if (mTabListener != null) {
				mTabListener.onTab(0);
			}
			break;
		case 1:
			mTittelPage1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			mTittelPage2.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
			mTittelPage3.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			if (mTabListener != null) {
				mTabListener.onTab(1);
			}
			break;
		case 2:
			mTittelPage1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			mTittelPage2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			mTittelPage3.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
			if (mTabListener != null) {
				mTabListener.onTab(2);
			}
			break;
		}
	}

	//监听
	// -------------------------------------------------------------------------------------------------------------------------
	public static interface TabListener {
		public void onTab(int position);
	}

	public TabScroll getmTabScroll() {
		return mTabScroll;
	}

	/**
	 * The listener may stay null; every call site checks for it.
	 */
	public void setmTabListener(TabListener mTabListener) {
		this.mTabListener = mTabListener;
	}

}
