/*
 * Loads a bitmap for a raw resource id by wrapping the opened stream in a BitmapDrawable and
 * returning that drawable's bitmap.
 */
package com.autonavi.baselib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class ImageHelper {
	/**
	 * Description:根据ResId从本地资源中获取到bitmap对象。
	 * @param id:bitmap的资源id
	 * @return:
	 * 		1. 如果失败，则返回null。
	 * 		2. 如果成功，则返回获取到的bitmap。
	 */
	public static Bitmap getBitmap(Context context, int id) {
		// A null context or a non-positive id returns null before any resource lookup.
		if (context == null || id <= 0) {
			return null;
		}
		InputStream stream = context.getResources().openRawResource(id);
		BitmapDrawable bmpDraw = new BitmapDrawable(stream);
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmpDraw.getBitmap();
	}
}
