package com.autonavi.minimap.data;

import java.io.Serializable;

/**
 * 公交换乘路段上的站点，坐标为20级像素坐标
 */
public class station implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mName;
	public int mX;
	public int mY;
}
