package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NaviSimpleInfoView extends FrameLayout {
    public NaviSimpleInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
