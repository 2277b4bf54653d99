package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 简约模式的导航信息：只用到转向图标和下一路口距离
 */
public class NaviSimpleInfoView extends NaviInfoView {
    public NaviSimpleInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
