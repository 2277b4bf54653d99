package com.autonavi.minimap.data;

import java.io.Serializable;
import java.util.List;

/**
 * 公交换乘方案中的一段（一条公交线路及其后的步行）
 */
public class busPathSection implements Serializable {
	private static final long serialVersionUID = 1L;
	public int mDataLength; //数据长度
	public String mSectionName; //线路名称
	public String mStartName; //上车站
	public String mEndName; //下车站
	public int mPathLength; //路段长度（米）
	public int ntype; //公交类型
	public int mStationNum; //途经站数
	public station[] mStations;
	public int mPointNum; //形状点数
	public int[] mXs;
	public int[] mYs;
	public String mWalkLength; //其后步行长度（米）
	public String mWalkTime; //其后步行时间（秒）
	public String mStartTime; //首班时间
	public String endTime; //末班时间
	public String mBusTime; //乘车时间（秒）
	private List<Integer> xs_walk;
	private List<Integer> ys_walk;

	public List<Integer> getXs_walk() {
		return xs_walk;
	}

	public void setXs_walk(List<Integer> xs) {
		xs_walk = xs;
	}

	public List<Integer> getYs_walk() {
		return ys_walk;
	}

	public void setYs_walk(List<Integer> ys) {
		ys_walk = ys;
	}
}
