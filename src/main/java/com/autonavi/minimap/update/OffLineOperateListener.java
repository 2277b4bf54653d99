package com.autonavi.minimap.update;

/**
 * 管理页面点击回调接口
 * 
 * 
 */
public abstract interface OffLineOperateListener {
	/**
	 * 下载
	 * 
	 * @param city
	 * @param code
	 */
	public abstract void onDownCity(String city, String code);

	/**
	 * 暂停下载
	 * 
	 * @param city
	 * @param code
	 */
	public abstract void onPauseCity(String city, String code);

	/**
	 * 重新下载
	 * 
	 * @param city
	 * @param code
	 */
	public abstract void onRestartCity(String city, String code);

	/**
	 * 删除
	 * 
	 * @param city
	 * @param code
	 */
	public abstract void onRemoveCity(String city, String code);

	/**
	 * 
	 * @param cityNames
	 * @param cityCodes
	 */
	public abstract void onRemoveCity(String[] cityNames, String[] cityCodes);
}
