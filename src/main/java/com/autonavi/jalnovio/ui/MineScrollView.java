/*
 * Extends ScrollView only to pass each scroll change to one optional listener, adding the total
 * vertical scroll range so the listener can relate the offset y to the content height. fling and
 * the constructors hand straight through to ScrollView.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MineScrollView extends ScrollView {

    private ScrollListener scrollListener;

    public interface ScrollListener {
        void onScrollChanged(int x, int y, int oldx, int oldy, int range);
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener == null)
            return;
        // computeVerticalScrollRange gives the content height in pixels, so y plus this view's
        // height equals it once the scroll reaches the bottom.
        scrollListener.onScrollChanged(x, y, oldx, oldy, computeVerticalScrollRange());
    }

    public MineScrollView(Context context) {
        super(context);
    }

    public MineScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MineScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }
}
