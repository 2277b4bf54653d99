package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横屏的路口大图面板
 */
public class NaviCrossImgInfoLandscapeView extends NaviCrossImgInfoView {
    public NaviCrossImgInfoLandscapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
