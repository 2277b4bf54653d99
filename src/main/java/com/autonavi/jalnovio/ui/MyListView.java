/*
 * A ListView whose rows can be swiped sideways to reveal a delete menu held in a SlidingDelete
 * view with id rl_sliding_delete. Each gesture starts undecided, and once the finger moves past a
 * vertical or horizontal threshold it is treated as a scroll or a swipe. A swipe is forwarded to
 * the row's view while the list itself receives a cancel event. One open row is tracked across
 * gestures, and a touch on another row closes it. The list also measures itself tall enough to
 * show every row.
 */
package com.autonavi.jalnovio.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.autonavi.jalnovio.R;

@SuppressLint("ClickableViewAccessibility") 
public class MyListView extends ListView {
	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_X = 1;
	private static final int TOUCH_STATE_Y = 2;

	/**
	 * Movement thresholds, written in dp and converted to pixels by init; for example, at density
	 * 2.0, 5 dp becomes 10 px.
	 */
	private int MAX_Y = 5;
	private int MAX_X = 3;
	private float downX;
	private float downY;
	private int mTouchState;
	/**
	 * List position of the last touched row, set to -1 once its menu ends up closed.
	 */
	private int mTouchPosition;
	/**
	 * Row view receiving swipe events; it is kept after ACTION_UP only while its menu is open.
	 */
	private SlidingDelete mTouchView;

	public MyListView(Context context) {
		super(context);
		init();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private IMenuListener iMenuListener;

	public void setIMenuListener(IMenuListener iMenuListener) {
		this.iMenuListener = iMenuListener;
	}

	private void init() {
		MAX_X = dp2px(MAX_X);
		MAX_Y = dp2px(MAX_Y);
		mTouchState = TOUCH_STATE_NONE;
	}

	@SuppressLint("ClickableViewAccessibility")  
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = true;
		// Move and up events reach the swipe logic only while a row view is tracked; otherwise the
		// list handles them alone.
		if (ev.getAction() == MotionEvent.ACTION_DOWN || mTouchView != null) {
			switch (MotionEventCompat.getActionMasked(ev)) {
			case MotionEvent.ACTION_DOWN:
				if (null != mTouchView) {
					boolean menuState = mTouchView.isOpen();
					// Reports whether the tracked menu is open, so a listener must be set before a
					// touch lands while a row is tracked.
					iMenuListener.getMenuState(menuState);
				}
				int oldPos = mTouchPosition;
				downX = (int) ev.getX();
				downY = (int) ev.getY();

				mTouchState = TOUCH_STATE_NONE;

				mTouchPosition = pointToPosition((int) ev.getX(),
						(int) ev.getY());

				// Touching the same row whose menu is open continues that swipe and skips the
				// list's own handling.
				if (mTouchPosition == oldPos && mTouchView != null
						&& mTouchView.isOpen()) {
					mTouchState = TOUCH_STATE_X;
					mTouchView.onSwipe(ev);
					return handled;
				}

				View view = getChildAt(mTouchPosition
						- getFirstVisiblePosition());
				if (view != null) {
					view = view.findViewById(R.id.rl_sliding_delete);
				}

				// Touching another row while a menu is open closes the menu and lets the list
				// handle this down normally, so no row is tracked for this gesture.
				if (mTouchView != null && mTouchView.isOpen()) {
					mTouchView.smoothCloseMenu();
					mTouchView = null;
					return super.onTouchEvent(ev);
				}
				if (view instanceof SlidingDelete) {
					mTouchView = (SlidingDelete) view;
				}
				if (mTouchView != null) {
					mTouchView.onSwipe(ev);
				}
				break;
			case MotionEvent.ACTION_UP:
				// After a swipe, the list is sent a cancel so the row is not clicked.
				if (mTouchState == TOUCH_STATE_X) {
					if ( mTouchView != null) {
						mTouchView.onSwipe(ev);
						if (!mTouchView.isOpen()) {
							mTouchPosition = -1;
							mTouchView = null;
						}
					}
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(ev);
					return handled;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = Math.abs((ev.getY() - downY));
				float dx = Math.abs((ev.getX() - downX));


				if (mTouchState == TOUCH_STATE_X) {
					if (mTouchView != null ) {
						mTouchView.onSwipe(ev);
					}
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(ev);
					return handled;
				} else if (mTouchState == TOUCH_STATE_NONE) {
					// Vertical movement is checked first, so a diagonal move past both thresholds
					// becomes a scroll.
					if (Math.abs(dy) > MAX_Y) {
						mTouchState = TOUCH_STATE_Y;
					} else if (dx > MAX_X) {
						mTouchState = TOUCH_STATE_X;

					}
				}
				break;
			}
			handled = super.onTouchEvent(ev);
		} else {
			handled = super.onTouchEvent(ev);
		}
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large height makes the list measure and wrap all of its rows
		// instead of scrolling within a smaller height.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getContext().getResources().getDisplayMetrics());
	}

}
