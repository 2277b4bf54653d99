package com.autonavi.jalnovio.util;

import android.app.Activity;
import android.graphics.Rect;

/**
 * 窗口尺寸工具
 */
public class WindowHelper {

    /**
     * 状态栏高度：先取窗口可见区域顶部，取不到时读系统资源
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        if (frame.top > 0) {
            return frame.top;
        }
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
