package com.qualelin.truevision;

/**
 * 预加载监听
 */
public interface PreloadDataListener {

	/**
	 * 开始预加载
	 */
	public abstract void onPreloadStart(int paramInt);

	/**
	 * 预加载结束
	 */
	public abstract void onPreloadEnd(int paramInt);

}
