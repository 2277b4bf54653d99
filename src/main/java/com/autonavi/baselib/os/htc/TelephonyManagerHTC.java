/*
 * An HTC-named subclass with no behaviour of its own: its constructor only passes the context to
 * TelephonyManagerLoliLop.
 */
package com.autonavi.baselib.os.htc;

import android.content.Context;

import com.autonavi.baselib.os.mtk.TelephonyManagerLoliLop;

/**
 * 目标类：TelephonyManagerHTC<br>
 * 功能概述： 对htc双卡 5.1 代码进行整合<br>
 * 
 */

public class TelephonyManagerHTC extends TelephonyManagerLoliLop {

	public TelephonyManagerHTC(Context ctx) {
		super(ctx);
	}
}
