/*
 * Singleton holding the state of one point pick on the map: which activity class started it,
 * whether the point is a start or an end, and the chosen POI. A caller sets the sponsor and the
 * category, the picked POI is stored with setData, and cancel resets all three.
 */
package com.autonavi.jalnovio.db;

import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.stackmanager.BaseActivity;

public class DbMapFrechPoint{
	/**
	 * 点数据类别
	 */
	public static enum Category{
		none,												//无
		mapselectpoi_from,									//从地图上选择的起点数据
		mapselectpoi_to,									//从地图上选择的终点数据
	}

	static private DbMapFrechPoint instance = new DbMapFrechPoint(); 
	static public DbMapFrechPoint getInstance(){
		return instance;
	}
	
	private DbMapFrechPoint(){}
	private POI mData;
	private Category mCategory = Category.none;
	/**
	 * Holds a class name rather than the activity itself; the empty string means no sponsor.
	 */
	private String mSponsorActivity="";

	public void setSponsor(BaseActivity act){
		if( act == null)
			this.mSponsorActivity = "";
		else
			this.mSponsorActivity = act.getClass().getName();
	}
	/**
	 * 判断是否是由该BaseActivity发起的取点操作
	 * @param act
	 */
	public boolean isSponsor(BaseActivity act){
		// Compares by class name, so any instance of the same activity class counts as the
		// sponsor; act must not be null or getClass throws.
		return this.mSponsorActivity.equals(act.getClass().getName());
	}
	
	public void setFetchPoiState(Category category){
		this.mCategory = category;
	}
	
	public Category getState(){
		return this.mCategory;
	}
	
	public void setData(POI data){
		this.mData = data;
	}
	
	/**
	 * 获取坐标点
	 * @return
	 */
	public POI getData(){
		return this.mData;
	}
	
	/**
	 * 取消点的From或To属性及其他全部数据
	 */
	public void cancel(){
		this.mSponsorActivity = "";
		this.mCategory = Category.none;
		this.mData = null;
	}
}
