/*
 * A ScrollView whose onInterceptTouchEvent always returns false, so it never takes a gesture away
 * from its children. It scrolls only from events that reach its own onTouchEvent.
 */
package com.autonavi.jalnovio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public MyScrollView(Context context) {
        super(context);
    }
    public MyScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public MyScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
