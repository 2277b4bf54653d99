/*
 * A GridView that measures all of its rows instead of scrolling, for use inside a scrolling
 * parent.
 */
package com.autonavi.jalnovio.roadlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WholeGrideView extends GridView {
    public WholeGrideView(Context context) {
        super(context);
    }

    public WholeGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WholeGrideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so shifting right by two gives the
        // largest size that fits. As an AT_MOST limit it lets every row be measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
