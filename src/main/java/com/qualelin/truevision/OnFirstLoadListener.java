/*
 * Callback with one method, run when loading has finished.
 */
package com.qualelin.truevision;

public interface OnFirstLoadListener {
	/**
	 * 加载完成时回调此监听
	 */
	void onFirstLoad();
}
