package com.autonavi.cmccmap.net.msp;

/**
 * 判断是否订购了某项服务的接口
 */
public interface IOrderStatus {
	/**
	 * 判断是否订购
	 * 
	 * @return 如果已经订购返回true；否则false
	 */
	boolean isOrdered();

	/**
	 * 判断是否请求过
	 * 
	 * @return 如果之前请求过返回true；否则false
	 */
	boolean isRequested();

	/** 获取用户是否订购的信息 */
	void requestOrderStatus();

	/**
	 * The setters return IOrderStatus, so calls such as setOrdered(true).setRequested(true) can be
	 * chained.
	 */
	IOrderStatus setOrdered(boolean isOrdered);

	IOrderStatus setRequested(boolean isRequested);

	/** 清除自己保存的订购信息 */
	IOrderStatus clearInformation();
}
