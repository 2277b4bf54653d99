package com.autonavi.cmccmap.net.msp;

/**
 * 订购状态变化的通知接口
 */
public interface IOrderNotifier {
	/**
	 * 订购服务状态发生变化
	 * 
	 * @param isOrdered
	 *            是否订服务
	 */
	void notifierOrderStatusChanged(boolean isOrdered);
}
