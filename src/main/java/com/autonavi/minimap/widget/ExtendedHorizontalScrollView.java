/*
 * A horizontal scroll view that reports its scroll offset to one listener once a touch ends. On an
 * up or outside touch event it works out the largest scroll offset if that is not yet known. It
 * then starts a thread that waits 300 milliseconds and passes the current offset to the listener.
 */
package com.autonavi.minimap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ExtendedHorizontalScrollView extends HorizontalScrollView {

    public interface OnHScrollViewEventListener {

        public void onHScrollViewTouch(int finalScrollX);

    }

    private OnHScrollViewEventListener mOnHScrollViewEventListener;

    /**
     * Largest horizontal scroll offset, the scroll range minus the visible extent; 0 means not
     * computed.
     */
    private int mMaxAmount = 0;


    public ExtendedHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxAmount() {
        return mMaxAmount;
    }

    public void setMaxAmount() {
        mMaxAmount = computeHorizontalScrollRange()
                - computeHorizontalScrollExtent();
    }

    public void setOnHScrollViewEventListener(
            OnHScrollViewEventListener onHScrollViewEventListener) {
        mOnHScrollViewEventListener = onHScrollViewEventListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The parent scrolls first, so the offset read later reflects this gesture.
        super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE: {
                if (mMaxAmount <= 0) {
                    mMaxAmount = computeHorizontalScrollRange()
                            - computeHorizontalScrollExtent();
                }
                // The listener runs on this new thread, not the main thread, so it must hand any
                // view changes to the main thread itself.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }
                        if (mOnHScrollViewEventListener != null) {
                            mOnHScrollViewEventListener
                                    .onHScrollViewTouch(computeHorizontalScrollOffset());
                        }
                    }
                }).start();
                break;
            }
        }
        // Every touch event is reported as handled, whatever the parent returned.
        return true;
    }

}
