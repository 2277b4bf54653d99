// Stand-in for the SwipeListView widget (not served): a plain ListView that keeps the swipe settings and reports item clicks as front-view clicks; it has no swipe gesture, so no row ever opens.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SwipeListView extends ListView {
    private BaseSwipeListViewListener swipeListViewListener;
    private int swipeMode;
    private int swipeActionLeft;
    private int swipeActionRight;
    private long animationTime;
    private boolean swipeOpenOnLongPress;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        swipeListViewListener = listener;
    }

    public void setSwipeMode(int mode) {
        swipeMode = mode;
    }

    public void setSwipeActionLeft(int action) {
        swipeActionLeft = action;
    }

    public void setSwipeActionRight(int action) {
        swipeActionRight = action;
    }

    public void setAnimationTime(long time) {
        animationTime = time;
    }

    public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
        swipeOpenOnLongPress = openOnLongPress;
    }

    /** no row is ever open here, so there is nothing to close */
    public void closeAnimate(int position) {
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (swipeListViewListener != null) {
            swipeListViewListener.onClickFrontView(position);
        }
        return super.performItemClick(view, position, id);
    }
}
