/*
 * A horizontal pager view that lays its children side by side and moves between them by scrolling
 * with a Scroller. A drag flows from onInterceptTouchEvent, which compares movement with the touch
 * slop to decide whether the gesture is horizontal, vertical or inside a horizontal scroll band,
 * to onTouchEvent, which follows the finger and on release chooses a target by fling velocity or
 * by snapToDestination. snapToScreen starts the Scroller and records the target in mNextScreen.
 * computeScroll advances the scroll each frame, and when the Scroller finishes it copies
 * mNextScreen into mCurrentScreen and notifies the listener. The shared state is mTouchState, the
 * last motion coordinates and mNextScreen.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Scroller;

import com.autonavi.minimap.widget.CycleHorizontalPager;

/**
 * HorizontalPager是一个自定义的ViewGroup，其子元素横向依次排列来自于xml布局文件中。 <br>
 * 他是一个与水平方向的LinearLayout类似功能和使用方法的环形视图控件。
 * 
 */
public class PathCycleHorizontalPager extends CycleHorizontalPager {
	/**
	 * 像素单位每秒的速度
	 */
	private static final int VELOCITY_UNIT_PIXELS_PER_SECOND = 1000;
	/**
	 * 动画时间
	 */
	private static final int ANIMATION_SCREEN_SET_DURATION_MILLIS = 500;
	/** 可用屏幕分数为水平移动 */
	private static final int FRACTION_OF_SCREEN_WIDTH_FOR_SWIPE = 4;
	/** 松开速度 */
	private static final int SNAP_VELOCITY_DIP_PER_SECOND = 600;
	/** 不可用屏幕 */
	private static final int INVALID_SCREEN = -1;
	/** 空闲状态 */
	private static final int TOUCH_STATE_REST = 0;
	/** 表示滚动屏幕 */
	private static final int TOUCH_STATE_HORIZONTAL_SCROLLING = 1;

	/** 表示滚动内部 */
	private static final int TOUCH_STATE_HORIZONTAL_IN_SCROLLVIEW_SCROLLING = -2;

	/** 表示垂直滚动 */
	private static final int TOUCH_STATE_VERTICAL_SCROLLING = -1;

	/** 当前屏幕 */
	private int mCurrentScreen;
	/** 滑动到下一个时触发滚动机标记 */
	private boolean mIsScrollNextItem = true;
	/**
	 * Receives onScreenSwitched(index, direction), where direction is 2 for the next screen and 3
	 * for the previous one. It is called from computeScroll and from setCurrentScreen.
	 */
	private OnScreenSwitchListener mOnScreenSwitchListener;
	/** 首次layout */
	private boolean mFirstLayout = true;
	/** 下一个屏幕要去的地方 */
	private int mNextScreen = INVALID_SCREEN;
	/** 滚动布局 */
	private Scroller mScroller;
	/**
	 * Obtained on the first touch event and recycled on ACTION_UP, but only when that gesture was
	 * a horizontal scroll.
	 */
	private VelocityTracker mVelocityTracker;
	/** 当前的touch状态 */
	private int mTouchState = TOUCH_STATE_REST;
	/** 根据屏幕密度得到的松开速度阈值 */
	private int mDensityAdjustedSnapVelocity;
	/** 默认的触屏滚动改变量 */
	private int mTouchSlop;
	/** 横向滚动的横向速度最大值 */
	private int mMaximumVelocity;
	/** 上次触屏位置Y坐标值 */
	private float mLastMotionY;
	/** 上次触屏位置X坐标值 */
	private float mLastMotionX;
	/** 最后一次的布局宽度值，如果屏幕旋转，则宽度值会发生变化 */
	private int mLastSeenLayoutWidth = INVALID_SCREEN;

	/**
	 * Top of a vertical band. A horizontal move whose start and current y both lie strictly inside
	 * the band is treated as scrolling an inner view rather than the pager.
	 */
	private int mHScrollViewPos = 0;

	/**
	 * With a height of 0 the band test in onInterceptTouchEvent can never match, because y cannot
	 * be both above and below the same value.
	 */
	private int mHScrollViewHeight = 0;
	/**
	 * 是否允许拦截水平触摸
	 */
	private boolean mInterceptHorizontalTouch = true;

	/**
	 * 是否允许滚动
	 */
	private boolean mbEnableScroll = true;

	public PathCycleHorizontalPager(Context context) {
		super(context);
		init();
	}

	public PathCycleHorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());

		final DisplayMetrics metrics = new DisplayMetrics();
		WindowManager window = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		window.getDefaultDisplay().getMetrics(metrics);
		// Scales the dip threshold by the screen density, so at density 2.0 a fling must exceed
		// 1200 px/s to change screens.
		mDensityAdjustedSnapVelocity = (int) (metrics.density * SNAP_VELOCITY_DIP_PER_SECOND);

		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		// The platform slop is replaced by a fixed 50 pixels, so a finger must move more than 50
		// px before a drag counts as horizontal or vertical.
		mTouchSlop = 50;
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// On the first measure the view jumps to the page chosen before layout; for example,
		// screen 2 at width 480 gives scrollX 960.
		if (mFirstLayout) {
			this.scrollTo(mCurrentScreen * width, 0);
			mFirstLayout = false;
		} else if (width != mLastSeenLayoutWidth) { // Width has changed

			// After a width change, such as rotation, realign to the current screen using the
			// pager width. The zero-duration scroll lands on the next computeScroll, which also
			// commits mNextScreen and notifies the listener.
			mNextScreen = Math.max(0, Math.min(getCurrentScreen(),
					getChildCount() - 1));
			final int newX = mNextScreen * width;
			final int delta = newX - getScrollX();
			mScroller.startScroll(getScrollX(), 0, delta, 0, 0);
		}

		// Stored so that the next measure can detect a width change.
		mLastSeenLayoutWidth = width;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Visible children are placed left to right at their measured widths, with their tops at
		// 0; GONE children take no space.
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (!mbEnableScroll) {
				return false;
			}
			// Interception only begins on the MOVE after the slop is crossed: the event that first
			// crosses it sets the state but still returns false.
			if (mTouchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {
				// already scrolling horizontally: take over the events
				intercept = true;
				break;
			} else if (mTouchState == TOUCH_STATE_VERTICAL_SCROLLING) {
				break;
			}
			final float x = ev.getX();
			final float y = ev.getY();
			final int xDiff = (int) Math.abs(x - mLastMotionX);
			boolean xMoved = xDiff > mTouchSlop;
			if (xMoved) {
				// The hook is called only while mHScrollViewPos is still 0.
				if (mInterceptHorizontalTouch && mHScrollViewPos == 0) {
					setHScrollViewData(mCurrentScreen);
				}
				if (mInterceptHorizontalTouch && y > mHScrollViewPos
						&& y < (mHScrollViewPos + mHScrollViewHeight)
						&& mLastMotionY > mHScrollViewPos
						&& mLastMotionY < (mHScrollViewPos + mHScrollViewHeight)) {
					mTouchState = TOUCH_STATE_HORIZONTAL_IN_SCROLLVIEW_SCROLLING;
					mLastMotionY = y;
				} else {
					mTouchState = TOUCH_STATE_HORIZONTAL_SCROLLING;
					mLastMotionX = x;
				}
			}
			// The vertical check runs after the horizontal one, so a move of dx 60 and dy 70 ends
			// in the vertical state, and later moves in that state skip all checks until UP or
			// CANCEL.
			final int yDiff = (int) Math.abs(y - mLastMotionY);
			boolean yMoved = yDiff > mTouchSlop;
			if (yMoved) {
				mTouchState = TOUCH_STATE_VERTICAL_SCROLLING;
			}
			break;

		case MotionEvent.ACTION_DOWN:
			// DOWN only records the start point and is not intercepted, so the child still
			// receives it.
			mLastMotionY = ev.getY();
			mLastMotionX = ev.getX();
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		return intercept;
	}

	@Override
	public void setHScrollViewData(int Position) {

	}

	@Override
	public void setInterceptHorizontalTouch(boolean val) {
		mInterceptHorizontalTouch = val;
	}

	/**
	 * 是否允许滚动
	 * 
	 * @param value
	 */
	@Override
	public void setEnableHScroll(boolean value) {
		mbEnableScroll = value;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// A touch during an unfinished snap goes straight into horizontal scrolling, so the
			// drag picks up the moving page without waiting for the slop.
			if (mScroller.isFinished()) {
				mTouchState = TOUCH_STATE_REST;
			} else {
				mTouchState = TOUCH_STATE_HORIZONTAL_SCROLLING;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (!mbEnableScroll) {
				break;
			}
			final int xDiff = (int) Math.abs(x - mLastMotionX);
			boolean xMoved = xDiff > mTouchSlop;
			if (xMoved) {
				mTouchState = TOUCH_STATE_HORIZONTAL_SCROLLING;
			}

			if (mTouchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {
				// Scroll to follow the motion event
				final int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				int oldScrollX = getScrollX();
				// Moving toward the start is clamped: above one width, the move is limited to
				// -oldScrollX; at exactly one width (480 px wide), the view jumps back 72 px to
				// 408; below one width it does not move.
				if (deltaX < 0) {
					if (oldScrollX > this.getWidth()) {
						scrollBy(Math.max(-oldScrollX, deltaX), 0);
					} else if (oldScrollX == this.getWidth()) {
						scrollBy((int) (-this.getWidth() * 0.15), 0);
					}
				} else if (deltaX > 0) {
					// The rightmost child's right edge gives the content width. With three 480 px
					// children and scrollX 0, availableToScroll is 960, so the scroll follows the
					// finger; at scrollX 480 it equals the width, so the view jumps 72 px.
					int ModifyCount = getChildAt(this.getChildCount() - 1)
							.getRight();
					int availableToScroll = ModifyCount - oldScrollX
							- getWidth();
					if (availableToScroll > this.getWidth()) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					} else if (availableToScroll == this.getWidth()) {
						scrollBy((int) (this.getWidth() * 0.15), 0);
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(
						VELOCITY_UNIT_PIXELS_PER_SECOND, mMaximumVelocity);
				// A positive velocity means the finger moved right, toward the previous screen.
				int velocityX = (int) velocityTracker.getXVelocity();

				// mIsScrollNextItem records the direction that the listener later reports as 2 or
				// 3.
				if (velocityX > mDensityAdjustedSnapVelocity
						&& mCurrentScreen > 0) {
					// Fling hard enough to move left
					mIsScrollNextItem = false;
					snapToScreen(mCurrentScreen - 1);
				} else if (velocityX < -mDensityAdjustedSnapVelocity
						&& mCurrentScreen < getChildCount() - 1) {
					// Fling hard enough to move right
					mIsScrollNextItem = true;
					snapToScreen(mCurrentScreen + 1);
				} else if ((velocityX <= mDensityAdjustedSnapVelocity || mCurrentScreen != 0)
						&& (velocityX >= -mDensityAdjustedSnapVelocity || mCurrentScreen != getChildCount() - 1)) {
					// no snap when flinging past the first or last screen
					snapToDestination();
				}

				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
			}
			// Any UP returns to rest, whether or not a scroll happened.
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Every event is consumed, so the pager keeps receiving the rest of a gesture once it has
		// the DOWN.
		return true;
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame applies its position and posts another invalidate.
		// Once it stops, a pending target is committed.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			int mPrevScreen = mCurrentScreen;
			// Clamped so that a target becomes a valid index if the number of children dropped
			// during the animation.
			mCurrentScreen = Math.max(
					0,
					Math.min(mNextScreen, getChildCount() - 1)); 
			if (mOnScreenSwitchListener != null) {
				// 2: 下一屏, 3: 上一屏
				int ScenrDirection = 2;
				if (!mIsScrollNextItem) {
					ScenrDirection = 3;
				}
				mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen,
						ScenrDirection);
			}
			// Cleared so that the listener fires only once per snap.
			mNextScreen = INVALID_SCREEN;
		}
	}

	/**
	 * 返回当前的屏幕值 <br>
	 * Returns the index of the currently displayed screen.
	 * 
	 * @return The index of the currently displayed screen.
	 */
	@Override
	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	/**
	 * 根据屏幕号设置当前选中屏幕
	 * Sets the current screen.
	 * 
	 * @param currentScreen The new screen.
	 * @param animate True to smoothly scroll to the screen, false to snap instantly
	 */
	@Override
	public void setCurrentScreen(final int currentScreen, final boolean animate) {
		// The index is set and the listener is notified at once. On the animated path snapToScreen
		// also sets mNextScreen, so computeScroll notifies again when the animation ends.
		mCurrentScreen = Math.max(0,
				Math.min(currentScreen, getChildCount() - 1));
		if (animate) {
			// The unclamped value is passed here, and snapToScreen clamps it itself.
			snapToScreen(currentScreen, ANIMATION_SCREEN_SET_DURATION_MILLIS);
		} else {
			scrollTo(mCurrentScreen * getWidth(), 0);
		}
		if (mOnScreenSwitchListener != null) {
			// 2: 下一屏, 3: 上一屏
			int ScenrDirection = 2;
			if (!mIsScrollNextItem) {
				ScenrDirection = 3;
			}
			// The direction comes from the last fling, because this method does not update
			// mIsScrollNextItem.
			mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen, ScenrDirection);
		}
		invalidate();
	}

	@Override
	public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
		mOnScreenSwitchListener = onScreenSwitchListener;
	}

	/**
	 * 根据滚动量的大小吸附到那一屏
	 */
	private void snapToDestination() {
		final int screenWidth = getWidth();
		final int scrollX = getScrollX();
		final int whichScreen = mCurrentScreen;
		// delta is the offset from the current screen's resting position. With a width of 480,
		// scrollX 840 on screen 1 gives delta 360, which exceeds 120 (a quarter of the width), so
		// the pager moves to screen 2.
		int delta = scrollX - (mCurrentScreen) * screenWidth;
		if ((delta < 0) && (mCurrentScreen != 0)
				&& ((screenWidth / FRACTION_OF_SCREEN_WIDTH_FOR_SWIPE) < -delta)) {
			snapToScreen(mCurrentScreen - 1);
		} else if ((delta > 0)
				&& ((mCurrentScreen + 1) != getChildCount())
				&& ((screenWidth / FRACTION_OF_SCREEN_WIDTH_FOR_SWIPE) < delta)) {
			snapToScreen(mCurrentScreen + 1);
		} else {
			// If the offset is a quarter of the width or less, or the pager is already at an end,
			// it snaps back to the current screen.
			snapToScreen(whichScreen);
		}

	}

	/**
	 * 根据总共多少屏和子View的宽度设置滚动量
	 * 
	 * @param whichScreen
	 */
	private void snapToScreen(int whichScreen) {
		snapToScreen(whichScreen, -1);
	}

	/**
	 * 根据目标屏和滚动时长设置滚动
	 * 
	 * @param whichScreen
	 * @param speed
	 */
	private void snapToScreen(int whichScreen, int speed) {
		// An out-of-range target is clamped; for example, 5 with three children becomes 2.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Always define a scroll amount. Duration may be overriden.
		final int screenDelta = whichScreen * getWidth();
		final int scrollX = getScrollX();
		final int delta = screenDelta - scrollX;
		mNextScreen = whichScreen;
		// Derive the duration from the distance if speed wasn't specified
		if (speed < 0) {
			float screenWidth = getWidth();
			// The duration is proportional to the distance: 240 px on a 480 px pager takes 250 ms,
			// and a delta of 0 takes 0 ms.
			float deltaPercentage = Math.abs(delta) / screenWidth;
			int duration = (int) (ANIMATION_SCREEN_SET_DURATION_MILLIS * deltaPercentage);
			mScroller.startScroll(scrollX, 0, delta, 0, duration);
		} else if (speed == 1) { // 向左滚动一屏
			// Mode 1 ignores the target's offset and scrolls one width left over the Scroller's
			// default duration, while mNextScreen still holds whichScreen.
			mScroller.startScroll(scrollX, 0, -getWidth(), 0);
		} else if (speed == 2) { // 滚动到目标屏后再多滚动一屏
			mScroller.startScroll(scrollX, 0, delta + getWidth(), 0);
		} else {
			// Any other non-negative value is used as the duration in milliseconds, and 0 finishes
			// on the next computeScroll.
			mScroller.startScroll(scrollX, 0, delta, 0, speed);
		}

		setHScrollViewData(mNextScreen);

		// The invalidate leads to computeScroll, which drives the animation.
		invalidate();
	}
}
