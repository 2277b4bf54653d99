package com.qualelin.truevision;

/**
 * 预加载监听
 */
public interface PreloadDataListener {

	/**
	 * 开始预加载
	 */
	public abstract void onPreloadStart(int position);

	/**
	 * 预加载结束
	 */
	public abstract void onPreloadEnd(int position);

}
