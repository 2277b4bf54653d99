/*
 * A list row whose children are laid side by side, so a left swipe scrolls the content aside to
 * reveal the second child. That child's measured width, back_width, bounds the scroll. On release
 * or cancel the row snaps fully open or fully shut, whichever is nearer. Press and release also
 * swap the background, and setIsScroll(false) disables dragging.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.autonavi.jalnovio.R;

public class CollectSlidingDelete extends LinearLayout {

    private Scroller mScroller ;
    /**
     * When false, move events do not scroll, but press, release and snapping still run.
     */
    boolean mIsScroll = true;

    /**
     * Finger x from the previous event, used to compute each incremental drag step.
     */
    private float mLastMotionX;

    private int deltaX;


    public CollectSlidingDelete(Context context) {
        super(context);
        init(context);
    }

    public CollectSlidingDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setIsScroll(boolean isScroll){
        mIsScroll=isScroll;
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        // While the scroller is animating, apply its current position and request another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            measureChild(v, widthMeasureSpec, heightMeasureSpec);
            // Child index 1 is treated as the hidden back view. With fewer than two children,
            // back_width stays 0 and the row cannot open.
            if (i == 1) {
                back_width = getChildAt(i).getMeasuredWidth();
            }
        }
    }

    private int back_width;

    /**
     * Touch-down x, compared on release to tell a tap (under 5 px of travel) from a swipe.
     */
    private float downX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.listview_backgroud_grey_black));
                mLastMotionX = x;
                downX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                if(mIsScroll){
                    // The delta is positive when the finger moves left. Example: last 100, now 80,
                    // scrollX 30 gives a new position of 50; with back_width 120 it scrolls by 20,
                    // and a new position of 130 would clamp to 120. A new position of exactly 0 or
                    // exactly back_width matches no branch and does not move the row.
                    deltaX = (int) (mLastMotionX - x);
                    mLastMotionX = x;
                    int newScollX = getScrollX() + deltaX;
                    if (newScollX > 0 && newScollX < back_width) {
                        scrollBy(deltaX, 0);
                    } else if (newScollX > back_width) {
                        scrollTo(back_width, 0);
                    } else if (newScollX < 0) {
                        scrollTo(0, 0);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:

                setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.listview_back_no_white));
                // With dragging disabled, a near-tap returns before snapping, leaving the event
                // unconsumed.
                if(!mIsScroll && Math.abs(x - downX) < 5){
                    return false;//禁止左右滑动，直接返回
                }

                // Snap to the nearer end: with back_width 120, a scrollX of 61 opens the row and
                // 60 closes it.
                if (getScrollX() > back_width / 2) {
                    scrollTo(back_width, 0);
                } else
                    scrollTo(0, 0);
                // A near-tap still snaps but then reports the event as not consumed.
                if (Math.abs(x - downX) < 5)
                    return false;

                break;

            // Cancel snaps the same way but has no tap check.
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.listview_back_no_white));
                if (getScrollX() > back_width / 2) {
                    scrollTo(back_width, 0);
                } else
                    scrollTo(0, 0);

                break;

            default:
                break;
        }

        return true;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Children are placed left to right from x 0 at their measured sizes, ignoring the given
        // bounds. GONE children are skipped, and anything past the row's width stays off-screen
        // until scrolled in.
        int cCount = getChildCount();

        int cLeft = 0;
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE)
                continue;
            int cWidth = childView.getMeasuredWidth();
            childView.layout(cLeft, 0, cLeft + cWidth, childView.getMeasuredHeight());
            cLeft += cWidth;
        }

    }

    /**
     * Closes the row at once, with no animation.
     */
    public void resetPosition() {
        scrollTo(0, 0);
    }

}
