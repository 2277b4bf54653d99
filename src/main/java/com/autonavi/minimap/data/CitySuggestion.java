/*
 * Serializable record of a city suggestion for a keyword: result count, name, city codes and
 * pinyin, all public fields.
 */
package com.autonavi.minimap.data;

import java.io.Serializable;

public class CitySuggestion implements Serializable{
	private static final long serialVersionUID = 3905658854669142931L;
	public int	resultnum;   //返回的POI的数目
	public String name;     //关键字名称
	public String citycode; //城市编码
	public String ename;    //市级城市拼音
	public String adcode;   //市级城市编码
}
