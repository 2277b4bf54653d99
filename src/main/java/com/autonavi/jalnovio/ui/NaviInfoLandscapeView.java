package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横屏导航信息条，内容与竖屏的 NaviInfoView 相同
 */
public class NaviInfoLandscapeView extends NaviInfoView {
    public NaviInfoLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
