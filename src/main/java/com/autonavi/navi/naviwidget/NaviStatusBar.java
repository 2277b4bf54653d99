package com.autonavi.navi.naviwidget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 导航界面顶部的状态栏（全屏时代替系统状态栏）：当前时间与 GPS 状态，深色底白字（布局里给出），昼夜都可读。
 */
public class NaviStatusBar extends TextView {

    public NaviStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(boolean gpsEnable) {
        setText(DateFormat.format("HH:mm", System.currentTimeMillis()) + "    " + (gpsEnable ? "GPS" : "GPS信号弱"));
    }
}
