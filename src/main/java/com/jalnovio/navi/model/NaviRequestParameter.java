package com.jalnovio.navi.model;

import java.util.List;

/**
 * Public fields with no checks. Each X and Y array pairs by index, and startLen, endLen and viaLen
 * count the leading entries that hold real coordinates.
 */
public final class NaviRequestParameter {

	/** 避开区域信息 */
	public List<NaviAvoidRegion> avoidRegionLsit;

	/** 驾车路径规划策略 */
	public int pathType;

	/** 算路模式 */
	public int pathMode;

	/** 起点坐标 */
	public int[] startX;
	public int[] startY;
	/* 真实坐标大小 */
	public int startLen;

	/** 终点坐标 */
	public int[] endX;
	public int[] endY;
	/* 真实坐标大小 */
	public int endLen;

	/** 途经点坐标 */
	public int[] viaX;
	public int[] viaY;
	/* 真实坐标大小 */
	public int viaLen;

	/** 避开区域名称信息 */
	public String[] avoidNameArr;
	/* 真实大小 */
	public int avoidNameSize;

	/* 避开区域真实大小 */
	public int avoidRegionSize;
}
