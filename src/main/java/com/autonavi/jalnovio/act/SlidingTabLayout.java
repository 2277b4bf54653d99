package com.autonavi.jalnovio.act;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标签栏：每页一个标签（可用自定义布局），选中页下方画指示条，
 * 标签之间可画分隔线，底部画一条边线。
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private final TabStrip mTabStrip;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mPageChangeListener;
	private final InternalPageChangeListener mInternalListener = new InternalPageChangeListener();
	private int mTabViewLayoutId;
	private int mTabViewTextViewId;
	private int mSelectedTextColor = Color.BLACK;
	private int mNormalTextColor = Color.GRAY;
	private boolean mTextBold = false;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setSelectedIndicatorColors(int... colors) {
		mTabStrip.mIndicatorColors = colors;
		mTabStrip.invalidate();
	}

	public void setDividerColors(int... colors) {
		mTabStrip.mDividerColors = colors;
		mTabStrip.invalidate();
	}

	public void setDividerEnable(boolean enable) {
		mTabStrip.mDividerEnable = enable;
		mTabStrip.invalidate();
	}

	/** 底部边线的颜色 */
	public void setCustomBottomColors(int color) {
		mTabStrip.mBottomBorderColor = color;
		mTabStrip.invalidate();
	}

	/**
	 * 标签使用自定义布局
	 * @param layoutResId 标签布局
	 * @param textViewId 布局中显示页标题的 TextView
	 */
	public void setCustomTabView(int layoutResId, int textViewId) {
		mTabViewLayoutId = layoutResId;
		mTabViewTextViewId = textViewId;
	}

	/** 选中与未选中标签的文字颜色 */
	public void setCustomTextViewColor(int selectedColor, int normalColor) {
		mSelectedTextColor = selectedColor;
		mNormalTextColor = normalColor;
		updateTabTexts();
	}

	/** 选中标签的文字加粗 */
	public void setTextBold(boolean bold) {
		mTextBold = bold;
		updateTabTexts();
	}

	/** 页切换的回调，本控件自己的监听之后转发 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mPageChangeListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		mTabStrip.removeAllViews();
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mInternalListener);
		}
		mViewPager = viewPager;
		if (viewPager == null) {
			return;
		}
		viewPager.addOnPageChangeListener(mInternalListener);
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView;
			TextView titleView;
			if (mTabViewLayoutId != 0) {
				tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
				titleView = (TextView) tabView.findViewById(mTabViewTextViewId);
			} else {
				titleView = new TextView(getContext());
				titleView.setPadding(0, 24, 0, 24);
				tabView = titleView;
			}
			titleView.setText(adapter.getPageTitle(i));
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		mTabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
		updateTabTexts();
	}

	private void updateTabTexts() {
		int selected = mViewPager == null ? -1 : mViewPager.getCurrentItem();
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			View tab = mTabStrip.getChildAt(i);
			TextView title = (TextView) (mTabViewLayoutId != 0 ? tab.findViewById(mTabViewTextViewId) : tab);
			title.setTextColor(i == selected ? mSelectedTextColor : mNormalTextColor);
			title.setTypeface(null, mTextBold && i == selected ? Typeface.BOLD : Typeface.NORMAL);
			tab.setSelected(i == selected);
		}
	}

	private void scrollToTab(int position, float offset) {
		View tab = mTabStrip.getChildAt(position);
		if (tab != null) {
			scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
		}
	}

	private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mTabStrip.onPageScrolled(position, positionOffset);
			scrollToTab(position, positionOffset);
			if (mPageChangeListener != null) {
				mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mTabStrip.onPageScrolled(position, 0f);
			updateTabTexts();
			if (mPageChangeListener != null) {
				mPageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mPageChangeListener != null) {
				mPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	/** 放标签的横向容器，负责画指示条、分隔线和底边 */
	private static class TabStrip extends LinearLayout {
		private static final int INDICATOR_HEIGHT = 6;
		private static final int BOTTOM_BORDER_HEIGHT = 2;

		int[] mIndicatorColors = { 0xFF33B5E5 };
		int[] mDividerColors = { 0x20000000 };
		boolean mDividerEnable = false;
		int mBottomBorderColor = 0x1A000000;
		private final Paint mPaint = new Paint();
		private int mSelectedPosition;
		private float mSelectionOffset;

		TabStrip(Context context) {
			super(context);
			setWillNotDraw(false);
		}

		void onPageScrolled(int position, float offset) {
			mSelectedPosition = position;
			mSelectionOffset = offset;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int height = getHeight();
			int count = getChildCount();
			mPaint.setColor(mBottomBorderColor);
			canvas.drawRect(0, height - BOTTOM_BORDER_HEIGHT, getWidth(), height, mPaint);
			if (count > 0 && mSelectedPosition < count) {
				View selected = getChildAt(mSelectedPosition);
				int left = selected.getLeft();
				int right = selected.getRight();
				if (mSelectionOffset > 0f && mSelectedPosition < count - 1) {
					View next = getChildAt(mSelectedPosition + 1);
					left = (int) (mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left);
					right = (int) (mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right);
				}
				mPaint.setColor(mIndicatorColors[mSelectedPosition % mIndicatorColors.length]);
				canvas.drawRect(left, height - INDICATOR_HEIGHT, right, height, mPaint);
			}
			if (mDividerEnable) {
				int top = height / 4;
				for (int i = 0; i < count - 1; i++) {
					View child = getChildAt(i);
					mPaint.setColor(mDividerColors[i % mDividerColors.length]);
					canvas.drawLine(child.getRight(), top, child.getRight(), height - top, mPaint);
				}
			}
		}
	}
}
