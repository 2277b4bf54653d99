/*
 * Reads the pixel size of the default display through the window service. Each method fills a
 * fresh DisplayMetrics and returns one of its dimensions.
 */
package com.autonavi.jalnovio.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 基本工具
 */

public class BaseTools {
    /**
     * 获取屏幕宽度
     * @param context
     * @return 屏幕宽度
     */
    public static int getWindowWidth(Context context) {
        // Assumes the context can supply WINDOW_SERVICE. The result is cast to WindowManager
        // without a check.
        WindowManager m = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = m.getDefaultDisplay();
        display.getMetrics(dm);
        // widthPixels is a raw pixel count, not dp, so callers that work in dp must convert it.
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }
    /**
     * 获取屏幕高度
     * @param context
     * @return 屏幕高度
     */
    public static int getWindowHeight(Context context) {
        WindowManager m = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = m.getDefaultDisplay();
        display.getMetrics(dm);
        int screenHeigth = dm.heightPixels;
        return screenHeigth;
    }
}
