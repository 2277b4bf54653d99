/*
 * Keeps a two-child panel scrolled between half and nine tenths of the screen height, moving it by
 * nested scrolls from inside the second child and by taps on the first child. Negative scrollY
 * means the content sits lower. The overridden scrollTo clamps every move, whether it comes from
 * the constructor, scrollBy or the Scroller animation run by computeScroll. Both paths resize the
 * second child to the space left below the header.
 */
package com.autonavi.jalnovio.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class NestedRelativeLayout extends RelativeLayout implements View.OnClickListener {

	private View mTop, mChild;
	private final Scroller mScroller;

	public NestedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts in the middle state, scrollY = -H/2 (for a 1920 px display, -960).
		scrollTo(0, -getScreenHeight()/2);
		mScroller = new Scroller(context);
		initData();
	}

	private void initData() {
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
		return true;
	}

	//target是嵌套滚动的View
	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		LayoutParams layoutParams = (LayoutParams) mChild.getLayoutParams();
		// Sizes the child to the visible remainder: with H=1920, scrollY=-960, a 60 px status bar
		// and a 100 px header, height = 1920-960-60-100 = 800.
		layoutParams.height = getScreenHeight() - Math.abs(getScrollY())-getStatusHeight(getContext()) -mTop.getMeasuredHeight();
		mChild.setLayoutParams(layoutParams);
		boolean scrollUpAndFormBottomToMiddle = dy > 0 && getScrollY() != -getScreenHeight()/2;
		//向下滑动时，如果顶部没有遮掉，竖直方向外层父布局能够滚动，就不向下拉了。如果遮掉头布局就向下拉至middle状态
		boolean scrollDownFormFullToMiddle = dy < 0 && getScrollY() <= -getScreenHeight()/2 && !ViewCompat.canScrollVertically(target, -1);
		// Upward drags are taken until the panel is back at -H/2. Downward drags are taken only
		// once the target cannot scroll further up. The whole dy is reported consumed, so the
		// target does not move by it too.
		if (scrollDownFormFullToMiddle || scrollUpAndFormBottomToMiddle) {
			scrollBy(0, dy);
			//consumed  要消耗的距离  consumed[0]是x轴  consumed[1]是y轴
			consumed[1] = dy;
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// Clamps y to [-0.9H, -0.5H]: with H=1920, -1800 becomes -1728 and -500 becomes -960. An
		// unchanged value skips the scroll.
		if (Math.abs(y) > getScreenHeight() - getScreenHeight()/10) {
			y = -getScreenHeight() + getScreenHeight()/10;
		}
		if (y > -getScreenHeight()/2) {
			y = -getScreenHeight()/2;
		}
		if (y != getScrollY()) {
			super.scrollTo(x, y);
		}
	}

	private int getScreenHeight() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		return height;
	}

	@Override
	protected void onFinishInflate() {
		mTop = getChildAt(0);
		mChild = getChildAt(1);
		mTop.setOnClickListener(this);
	}

	public static int getStatusHeight(Context context) {
		int statusHeight = -1;
		try {
			// Reads the platform's internal status_bar_height resource id by reflection; any
			// failure leaves the result at -1.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
			                                   .get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	@Override
	public void onClick(View v) {
		if (v == mTop) {
			float y = getY();
			int scrollY = getScrollY();
			//滚动距离小于屏幕高度的四分之三时拉至middle状态，否则拉至bottom状态
			if (Math.abs(getScrollY()) < getScreenHeight()/4 * 3) {
				mScroller.startScroll(0,getScrollY(), 0, getScreenHeight()/2);
				setListHeight(getScreenHeight()/2 - getStatusHeight(getContext()));
			} else {
				mScroller.startScroll(0,getScrollY(), 0, -getScreenHeight()-getScrollY());
				setListHeight(getScreenHeight()/10);
			}
		}
	}

	private void setListHeight(int listHeight) {
		LayoutParams layoutParams = (LayoutParams) mChild.getLayoutParams();
		layoutParams.height = listHeight;
		mChild.setLayoutParams(layoutParams);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			invalidate();
		}
	}
}
