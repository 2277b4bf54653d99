package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NaviCrossImgInfoLandscapeView extends FrameLayout {
    public NaviCrossImgInfoLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
