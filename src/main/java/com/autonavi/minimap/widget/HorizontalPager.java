package com.autonavi.minimap.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.autonavi.jalnovio.ui.PathCycleHorizontalPager;

/**
 * 横向分屏、可左右滑动切屏的容器
 */
public class HorizontalPager extends PathCycleHorizontalPager {

	/**
	 * 切屏回调
	 */
	public interface OnScreenSwitchListener extends CycleHorizontalPager.OnScreenSwitchListener {
	}

	public HorizontalPager(Context context) {
		super(context);
	}

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
