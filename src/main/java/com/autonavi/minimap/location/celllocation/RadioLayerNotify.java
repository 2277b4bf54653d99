package com.autonavi.minimap.location.celllocation;

/**
 * 获取有位置服务的基站状态的信号产生一个分层
 * 并通过分层通知前台
 */
public interface RadioLayerNotify {

	/**
	 * 当状态改变时，此函数被调用
	 * @param cellState 	基站数据
	 * @param layerType	        分层类型
	 */
	void onStateChange(RadioData cellState, int layerType);

	/**
	 * 当状态改变时，此函数被调用
	 * @param cdmaData		基站数据
	 * @param layerType	分层类型
	 */
	void onStateChange(CdmaData cdmaData, int layerType);
}
