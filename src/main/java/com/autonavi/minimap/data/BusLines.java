/*
 * Serializable bus-line record of public String fields; changing serialVersionUID would stop
 * previously serialized instances from deserializing.
 */
package com.autonavi.minimap.data;

import java.io.Serializable;

public class BusLines implements Serializable{
	private static final long serialVersionUID = 1314551458981480386L; 
	public String linenames;//公交线路名称
	public String alias;	//公交线路别名
	public String lineids;
	public String linekeys;
	public String xs;       //车站坐标
	public String ys;       //车站坐标 
	public String angles;
}
