package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NaviFeedbackBottomView extends FrameLayout {
    public NaviFeedbackBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
