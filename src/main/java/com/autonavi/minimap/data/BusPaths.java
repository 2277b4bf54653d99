package com.autonavi.minimap.data;

import java.io.Serializable;

public class BusPaths implements Serializable{
	/**
	 * Changing fields without changing this id can break reading earlier serialized objects.
	 */
	private static final long serialVersionUID = 1L;
	public int mDataLength; //数据长度
	public int mPathNum; //线路条数
	public String mCityCode; //城市编码
	public int mtaxiPrice; //打车价格
	public int mstartX;    //起点坐标
	public int mstartY; //起点坐标
	public int mendX;   //终点坐标
	public int mendY;   //终点坐标
	public busPath[] mBusPaths;
}
