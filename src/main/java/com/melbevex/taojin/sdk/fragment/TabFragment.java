/*
 * Two-title switcher whose blue bar under the active title is moved by scrolling a
 * HorizontalScrollView that holds half-screen-wide colour blocks. A click on either title notifies
 * OnChangeTittleListener, recolours the titles, records the page in mPosition and scrolls the bar
 * half a screen. mWidth is both the pending scroll distance and a guard: positive after the first
 * title is chosen, negative after the second. A title therefore reacts only when switching from
 * the other one. setmOnChangeTittleListener must be called before any click, since the listener is
 * used without a null check.
 */
package com.melbevex.taojin.sdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.utils.Constants;
import com.melbevex.taojin.sdk.utils.ContextCompat;

/***
 * 分页控件
 */
public class TabFragment extends Fragment implements View.OnClickListener {
	private HorizontalScrollView mHorizontalScrollView;// 水平滚动栏
	private LinearLayout mLinearLayout;// 主局
	private TextView mTittleTextView1,// 标题1
			mTittleTextView2;// 标题2
	private int mWidth = 0,// 宽
			mPosition = 1;// 所在位置 ：1第一页，2第二页
	private OnChangeTittleListener mOnChangeTittleListener;// 监听函数
	ImageView imageView, imageView1, imageView2;// 图片

	@SuppressLint("HandlerLeak")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.addtab_layout, container, false);
		// ------------------------------------------------------------------------------
		mTittleTextView1 = (TextView) mView.findViewById(R.id.tittle1);
		mTittleTextView2 = (TextView) mView.findViewById(R.id.tittle2);
		mTittleTextView1.setOnClickListener(this);
		mTittleTextView2.setOnClickListener(this);
		mHorizontalScrollView = (HorizontalScrollView) mView.findViewById(R.id.id_HorizontalScrollView);
		mLinearLayout = (LinearLayout) mView.findViewById(R.id.id_line);
		initView();
		mView.setVisibility(View.GONE);
		return mView;
	}

	private void initView() {
		// imageView is created but kept out of the layout; onClick inserts it in front the first
		// time the second title is chosen.
		imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(Constants.getSCREEN_WIDTH() / 2,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
		imageView1 = new ImageView(getActivity());
		imageView1.setLayoutParams(new ViewGroup.LayoutParams(Constants.getSCREEN_WIDTH() / 2,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blue));
		imageView2 = new ImageView(getActivity());
		imageView2.setLayoutParams(new ViewGroup.LayoutParams(Constants.getSCREEN_WIDTH() / 2,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView2.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
		// The initial strip is blue then white, so the blue block sits under the first title.
		mLinearLayout.addView(imageView1);
		mLinearLayout.addView(imageView2);
		// mWidth starts positive, so clicks on the first title are ignored until it is reset to 0
		// after 150 ms.
		mWidth = Constants.getSCREEN_WIDTH() / 2;// 设置宽度
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mWidth = 0;
			}
		}, 150);
	}

	// --------------------------------------------------------------------------------------------------
	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();// 得到view的id
		if (id == R.id.tittle1) { // 控制控件和监听器的变化
			// Ignored while mWidth is positive: during the first 150 ms and after the first title
			// is already chosen.
			if (mWidth > 0) {
				return;
			}
			mOnChangeTittleListener.uppoi();
			mTittleTextView1.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
			mTittleTextView2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			mWidth = Constants.getSCREEN_WIDTH() / 2;// 改变位置
			// The scroll is posted to run later on the main loop and reads mWidth at that time.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mHorizontalScrollView.smoothScrollBy(mWidth, 0);
				}
			}, 0);
			mPosition = 1;// 设置位置
		}
		if (id == R.id.tittle2) {// 控制控件和监听器的变化
			// Ignored while mWidth is negative, that is, when the second title is already chosen.
			if (mWidth < 0) {
				return;
			}
			// Trace: the strip becomes white, blue, white at scroll 0, so blue is under the second
			// title, and scrolling by minus half a screen from 0 stays at 0. A later first-title
			// click scrolls to half a screen, putting blue under the first title, and the next
			// second-title click scrolls back to 0.
			if (mLinearLayout.getChildCount() == 2) {
				mLinearLayout.addView(imageView, 0);
			}
			mOnChangeTittleListener.street();
			mTittleTextView1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			mTittleTextView2.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
			mWidth = -Constants.getSCREEN_WIDTH() / 2;// 改变位置
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mHorizontalScrollView.smoothScrollBy(mWidth, 0);
				}
			}, 0);
			mPosition = 2;// 设置位置
		}

	}

	// --------------------------------------------------------------------------------------------------

	/**
	 * 标题切换的监听函数
	 * 
	 * @param mOnChangeTittleListener
	 */
	public void setmOnChangeTittleListener(OnChangeTittleListener mOnChangeTittleListener) {
		this.mOnChangeTittleListener = mOnChangeTittleListener;
	}

	public static interface OnChangeTittleListener {
		public void uppoi();

		public void street();
	}

	/**
	 * 返回其所在的位置
	 * 
	 * @return 1第一页，2第二页
	 */
	public int getPosition() {
		return mPosition;
	}
}
