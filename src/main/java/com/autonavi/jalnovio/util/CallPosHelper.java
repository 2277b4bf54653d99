/*
 * Both methods return OneKeyNumConfig's config string; getCallNumberStart also sets the static
 * flag mIsOnKeyCallStart, which nothing here clears.
 */
package com.autonavi.jalnovio.util;

import com.autonavi.jalnovio.config.OneKeyNumConfig;

public class CallPosHelper {
	public static boolean mIsOnKeyCallStart = false;

	public static String getCallNumberStart() {
		mIsOnKeyCallStart = true;
		return OneKeyNumConfig.getInstance().getConfig();
	}

	public static String getCallNumber() {
		return OneKeyNumConfig.getInstance().getConfig();
	}
}
