package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NaviBottomView extends FrameLayout {
    public NaviBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
