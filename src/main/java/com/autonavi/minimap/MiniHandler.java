/*
 * Integer codes naming search, suggest, geo, route, progress-bar and network events; the class has
 * no state or methods, and every value is distinct, so one code maps to one event.
 */
package com.autonavi.minimap;

/**
 * The hex constants run 1001 (0X3E9) to 1012 (0X3F4), then 1020 and 1021; 2000, 2001 and the
 * 0X1111 pair lie apart.
 */
public class MiniHandler{
	

	/**
	 * 通知地图定位到搜索到的第一个点上
	 */
	public static final int OnSearchComplete = 0X000003E9;

	/**
	 * 通知查询poi列表失败
	 */
	public static final int OnSearchError = 0X000003EA;

	/**
	 * 获得suggest poi列表
	 */
	public static final int OnSuggestComplete =  0X000003EB;

	/**
	 * 通知suggest查询失败
	 */
	public static final int OnSuggestError = 0X000003EC;

	/**
	 * 通知在map界面显示geoPoi收藏夹点
	 */
	public static final int OnGeoComplete = 0X000003ED;

	/**
	 * Equals 1006, right after OnGeoComplete at 1005, like the earlier complete/error pairs.
	 */
	public static final int OnGeoError = 0X000003EE;

	/**
	 * <p>Title: OnNetError</p>
	 * <p>未联网</p>
	 */
	public static final int OnNetError = 0X000003EF; 

	/**
	 * 设置终点
	 */
	public static final int OnSetEndPOI = 0X000003F0;

	/**
	 * 获取suggest结束，取消进度条
	 */
	public static final int OnEndSuggest = 0X000003F1;

	/**
	 * 在map上搜索poi
	 */
	public static final int OnSearchPoi = 2000;

	/**
	 * 设置map
	 */
	public static final int OnSetPoi = 2001;

	//=========================NeededGlobalMessage==============================//
	/* RequestNaviPath成功 */
	public static final int REQUESTNAVIPATHSUCCESS = 0X11110000;
	/* RequestNaviPath失败 */
	public static final int REQUESTNAVIPATHFAIL = 0X11110001;
	/* 调用了StartRout */
	public static final int OnStartRout = 0X000003F2;

	/**
	 * Show is 1011 and dismiss 1012; values 1013 to 1019 stay unused before ON_NETWORK_START.
	 */
	public static final int ON_PROGRESSBAR_SHOW = 0X000003F3;
	public static final int ON_PROGRESSBAR_DISMISS = 0X000003F4;

	/* 启动网络连接时发送此消息和otherData阻挡操作 */
	public static final int ON_NETWORK_START = 0X000003FC;
	/* 消除网络连接操作的阻挡操作 */
	public static final int ON_NETWORK_END = 0X000003FD;
}
