package com.autonavi.minimap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * 横向分屏、可循环切换的容器，子类实现滚动与切屏
 */
public abstract class CycleHorizontalPager extends ViewGroup {

	/**
	 * 切屏回调
	 */
	public interface OnScreenSwitchListener {
		/**
		 * @param screen 当前屏
		 * @param direction 2为下一屏，3为上一屏
		 */
		void onScreenSwitched(int screen, int direction);
	}

	public CycleHorizontalPager(Context context) {
		super(context);
	}

	public CycleHorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract int getCurrentScreen();

	public abstract void setCurrentScreen(int currentScreen, boolean animate);

	public abstract void setOnScreenSwitchListener(OnScreenSwitchListener listener);

	public abstract void setHScrollViewData(int position);

	public abstract void setInterceptHorizontalTouch(boolean val);

	/**
	 * 是否允许滚动
	 */
	public abstract void setEnableHScroll(boolean value);
}
