package com.autonavi.minimap.util;

import android.content.Context;

/**
 * 资源尺寸换算
 */
public class ResUtil {

	public static int dipToPixel(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
