/*
 * Holds one drawable line and its styling; points are either assigned directly or sized by setNum
 * and then filled through addPoint or addPoints, which share a write cursor.
 */
package com.autonavi.minimap.data;

import com.autonavi.minimap.map.GeoPoint;

import java.io.Serializable;

/***
 * 添加 系统画线的线点数据类
 */
public class LineItem implements Serializable{
	private static final long serialVersionUID = -4337317799551088181L;
	public GeoPoint[] points;
	public int width;
	public int color;
	public int styleId=0;
	public int mTextureIndex=-1;   // 当textureIndex >= 0时采用纹理贴图画线的方式，设为-1时采用之前的DASHLINE1和SOILID画线
	public static final int SOILID = 0;
	public static final int DASHLINE1 = 1;
	
	/**
	 * Write cursor for addPoint and addPoints, advancing one slot per point.
	 */
	private int pos =0;
	
	public void setNum(int num, int color, int width, int style_id, int textureIndex){
		points = new GeoPoint[num];
		this.width=width;
		this.color=color;
		this.styleId=style_id;
		mTextureIndex=textureIndex;
	}
	
	public void setColor(int color){
		this.color=color;
	}
	
	public void setWidth(int width){
		this.width=width;
	}
	
	public void setStyle(int styleId) {
		this.styleId = styleId;
	}
	
	public void setTextureIndex(int textureIndex) {
		this.mTextureIndex = textureIndex;
	}
	
	/**
	 * Unequal lengths add nothing; otherwise xs {1,2} and ys {3,4} add (1,3) then (2,4). setNum
	 * must first reserve room for every point.
	 */
	public void addPoints(int[] xs, int[] ys){
		if(xs.length!=ys.length)
			return;
		
		for(int i=0;i<xs.length;i++){
			points[pos]=new GeoPoint();
			points[pos].x=xs[i];
			points[pos].y=ys[i];
			pos++;
		}
	}
	
	public void addPoint(int x,int y){
		points[pos]=new GeoPoint();
		points[pos].x=x;
		points[pos].y=y;
		pos++;
	}
	
	/**
	 * Example: width 5, color 255, style 0, no texture and one point (10,20) give 5|255|0|-1|10,20
	 * followed by a newline.
	 */
	public String toString(){
		String ret = "";
		
		ret+=width+"|";
		ret+=color+"|";
		ret+=styleId+"|";
		ret+=mTextureIndex;
		
		if(points!=null){
			for(GeoPoint p:points){
				ret+="|"+p.x+","+p.y;
			}
		}
		
		ret+="\n";
		return ret;
	}
}
