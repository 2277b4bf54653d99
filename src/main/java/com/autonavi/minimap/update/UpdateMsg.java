package com.autonavi.minimap.update;

/**
 * Provide United message id.
 *
 */
public class UpdateMsg {

	/**
	 * 更新页面
	 */
	public static final String UPDATELISTVIEW = "com.autonavi.jalnovio.update.UpdateMsg.UPDATELISTVIEW";
	/**
	 * 等待状态
	 */
	public static final String WAITING = "com.autonavi.jalnovio.update.UpdateMsg.WAITING";
	/**
	 * 加载状态
	 */
	public static final String LOADING = "com.autonavi.jalnovio.update.UpdateMsg.LOADING";
	/**
	 * 成功状态
	 */
	public static final String SUCCESS = "com.autonavi.jalnovio.update.UpdateMsg.SUCCESS";
	/**
	 * 失败状态
	 */
	public static final String ERROR = "com.autonavi.jalnovio.update.UpdateMsg.ERROR";
	/**
	 * 暂停状态
	 */
	public static final String PAUSE = "com.autonavi.jalnovio.update.UpdateMsg.PAUSE";
	/**
	 * 解压状态
	 */
	public static final String UNZIP = "com.autonavi.jalnovio.update.UpdateMsg.UNZIP";
}
