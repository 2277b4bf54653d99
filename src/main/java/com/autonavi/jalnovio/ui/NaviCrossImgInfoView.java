package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NaviCrossImgInfoView extends FrameLayout {
    public NaviCrossImgInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
