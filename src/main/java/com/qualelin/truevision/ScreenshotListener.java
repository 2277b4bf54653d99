package com.qualelin.truevision;

import android.graphics.Bitmap;

/**
 * Only the captured bitmap is passed; nothing else is reported.
 */
public interface ScreenshotListener {

	/**
	 * 获取当前截图bitmap
	 * @param screen 当前截图的bitmap
	 */
	void onScreenshot(Bitmap screen);
}
