/*
 * A GridView that measures itself with an unbounded height, so it lays out all of its rows at full
 * height instead of scrolling them.
 */
package com.autonavi.jalnovio.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义列表样式
 */
public class LineGridView extends GridView {
    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because the top two
        // bits carry the mode. With AT_MOST, the grid takes the height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
