package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HotChartView extends FrameLayout {
    public HotChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
