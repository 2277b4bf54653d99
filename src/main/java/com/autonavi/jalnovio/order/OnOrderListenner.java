/*
 * Callback that receives an order's success flag and its result string.
 */
package com.autonavi.jalnovio.order;

/**
 * 订购结果回调
 *
 */
public interface OnOrderListenner {
	public void onOrderDone(boolean isSuccess,String data);
}
