package com.valvatec.explain.interfaces;

/**
 * 试听回调
 * 
 */
public interface IAuditionCallBack {
	/**
	 * 试听结束
	 */
	void auditionFinish();
}
