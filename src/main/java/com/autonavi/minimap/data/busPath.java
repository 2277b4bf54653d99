package com.autonavi.minimap.data;

import java.io.Serializable;
import java.util.List;

/**
 * 一个公交换乘方案
 */
public class busPath implements Serializable {
	private static final long serialVersionUID = 1L;
	public int mDataLength; //数据长度
	public int mSectionNum; //路段数
	public int mTotalLength; //全程长度（米）
	public int mStartWalkLength; //起点步行长度
	public int mEndWalkLength; //终点步行长度
	public int mtaxiPrice; //打车价格
	public int mPathCost; //费用（元）
	public int mSugType; //-1; 0建议方案; 1少步行; 2少换乘
	public int mTime; //全程用时（秒）
	public String mWalkLength; //全程步行长度（米）
	public String mWalktime; //全程步行时间（秒）
	public busPathSection[] mPathSections;
	private List<Integer> xs_walkEnd;
	private List<Integer> ys_walkEnd;

	public List<Integer> getXs_walkEnd() {
		return xs_walkEnd;
	}

	public void setXs_walkEnd(List<Integer> xs) {
		xs_walkEnd = xs;
	}

	public List<Integer> getYs_walkEnd() {
		return ys_walkEnd;
	}

	public void setYs_walkEnd(List<Integer> ys) {
		ys_walkEnd = ys;
	}
}
