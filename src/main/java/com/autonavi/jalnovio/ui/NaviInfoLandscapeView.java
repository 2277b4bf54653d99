package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NaviInfoLandscapeView extends FrameLayout {
    public NaviInfoLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
