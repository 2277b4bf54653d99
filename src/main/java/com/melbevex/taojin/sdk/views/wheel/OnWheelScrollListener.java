package com.melbevex.taojin.sdk.views.wheel;

/**
 * 滚轮开始、结束滚动的回调
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
