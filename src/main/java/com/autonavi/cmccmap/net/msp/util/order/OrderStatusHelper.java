/*
 * Clears and re-requests the cached order state of several order-status singletons.
 * cleanOrderStatus clears the parking, real-time bus, road-video and PoiOrderManager state.
 * requestOrderStatus asks the first three to request their status again, but only clears
 * PoiOrderManager. cleanAndRequest runs the clear step before the request step.
 */
package com.autonavi.cmccmap.net.msp.util.order;

import com.autonavi.cmccmap.net.msp.RealTimeBusOrderStatus;
import com.autonavi.jalnovio.net.msp.RoadVideoOrderStatus;
import com.autonavi.jalnovio.net.msp.RuntimeParkOrderStatus;
import com.autonavi.jalnovio.order.PoiOrderManager;

public class OrderStatusHelper {
	/**
	 * 清理订单记录
	 */
	public static void cleanOrderStatus(){
		
		//清理停车和巴士-停车助手
		RuntimeParkOrderStatus.instance().clearInformation();
		RealTimeBusOrderStatus.instance().clearInformation();
		RoadVideoOrderStatus.instance().clearInformation();
		//独立出来的订单管理
		PoiOrderManager.instance().clearInformation();
		
	}
	/**
	 * 请求订单纪录
	 */
	public static void requestOrderStatus(){
		//请求停车助手
		RuntimeParkOrderStatus.instance().requestOrderStatus();
		
		//公交助手门户App
		RealTimeBusOrderStatus.instance().requestOrderStatus();
		
		//请求实时路况
		RoadVideoOrderStatus.instance().requestOrderStatus();
		
		//清理POI相关的记录信息
		PoiOrderManager.instance().clearInformation();
	}
	
	/**
	 * 清理订单纪录
	 */
	public static void cleanAndRequest(){
		cleanOrderStatus();
		requestOrderStatus();
	}
}
