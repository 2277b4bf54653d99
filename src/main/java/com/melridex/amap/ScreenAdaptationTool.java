package com.melridex.amap;

import android.content.Context;

/**
 * dp to pixel conversion for the current screen.
 */
public class ScreenAdaptationTool {

	public static int dipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
