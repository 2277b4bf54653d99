/*
 * Measures one view's position relative to another. One method gives a horizontal offset from
 * window coordinates; the other gives the first view's visible rectangle shifted into the second
 * view's frame.
 */
package com.autonavi.jalnovio.ui.util;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * View控件相对位置工具类
 */
public class ViewMesureUtil {

    /**
     * 获得两个控件间的偏移距离
     * @param mainView
     * @param offsetView
     * @return
     */
    public static int getViewToViewOffsetLeft(View mainView, View offsetView) {

        int[] location = new int[2];
        int[] target = new int[2];

        // Both positions are in window coordinates, so the result is offsetView's left minus
        // mainView's left. Lefts of 40 and 100 give 60.
        mainView.getLocationInWindow(location);
        offsetView.getLocationInWindow(target);

        /** 得到两次之间的偏移量 */
        int offset = target[0] - location[0];
        return offset;
    }


    /**
     * 获得两个控件之间的位移
     * @param opposite
     * @param mainView
     * @return
     */
    public static Rect getViewToViewRelativePos(View opposite, View mainView) {
        Rect target = new Rect();
        opposite.getGlobalVisibleRect(target);

        Rect location = new Rect();
        Point offset = new Point();

        // The offset point receives the global position of mainView's own (0, 0). Subtracting it
        // expresses the opposite view's visible bounds in mainView's coordinates.
        mainView.getGlobalVisibleRect(location, offset);
        target.offset(-offset.x, -offset.y);

        return target;
    }
}
