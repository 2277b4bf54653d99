/*
 * A City subclass that adds download fields: URL, byte size, version, state and jianpin. The copy
 * constructor carries durl, size and version from another downCity, but it leaves mState at -1 and
 * jianpin empty. The other constructors leave every added field at its default.
 */
package com.autonavi.minimap.update;

import com.autonavi.minimap.layout.City;

/**
 * 下载城市
 */
public class downCity extends City{
	public String durl = "";
	public long size = 0;
	public String version = "";
	public int mState = -1;
	public String jianpin = "";
	
	public downCity(City city) {
		super(city.getProvince(), city.getCity(), city.getCode(), city.getCx(),
				city.getCy(), city.getLevel(), city.getInitial(), city.getPinyin());
	}
	
	public downCity(downCity city) {
		super(city.getProvince(), city.getCity(), city.getCode(), city.getCx(),
				city.getCy(), city.getLevel(), city.getInitial(), city.getPinyin());
		this.durl = city.durl;
		this.size = city.size;
		this.version = city.version;
	}
	
	public downCity(String province, String city, String code,
			String cx,String cy,String level, String inital,String pinyin) 
	{
		super(province, city, code, cx, cy,level, inital, pinyin);
	}
	
	public String getJianPin(){
		return jianpin;
	}
	
}
