package com.autonavi.minimap.interfaces;

/**
 * 视图模式
 * 
 */
public interface IViewMode {
	/**
	 * 地图视图模式常量定义, 无传值
	 */
	/** 进入普通浏览模式 */
	public static final int VIEW_MODE_POIS = 1;
	/** 进入导航模式 */
	public static final int VIEW_MODE_NAVI = 2;
	/** 进入汽车路线结果页面 */
	public static final int VIEW_MODE_CAR_ROUTE = 3;
	/** 进入步行规划路线结果页面 */
	public static final int VIEW_MODE_WALK_ROUTE = 4;
	/** 进入公交路线结果页面 */
	public static final int VIEW_MODE_BUS_ROUTE = 5;
	/** 进入汽车分段浏览页面 */
	public static final int VIEW_MODE_CAR_SEGMENTE = 6;
	/** 进入步行分段浏览页面 */
	public static final int VIEW_MODE_WALK_SEGMENTE = 7;
	/** 进入公交分段浏览页面 */
	public static final int VIEW_MODE_BUS_SEGMENTE = 8;
	/** 进入公交实时线路页面 */
	public static final int VIEW_MODE_BUS_REALTIME = 9;
	/** 进入地图点击模式 */
	public static final int VIEW_MODE_CLICK_POI = 10;

	/**
	 * 获取当前视图模式
	 */
	public int getCurrentViewMode();

	/**
	 * 进入视图模式
	 * @param view_mode
	 */
	public void gointoViewMode(int view_mode);

	/**
	 * 退出视图模式
	 * @param view_mode
	 */
	public void exitViewMode(int view_mode);
	
}
