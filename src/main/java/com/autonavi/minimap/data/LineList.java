/*
 * Collects LineItems to draw: each addLine builds a new item and appends it, while addAll replaces
 * the contents with another list's items.
 */
package com.autonavi.minimap.data;

import com.autonavi.minimap.map.GeoPoint;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 系统画线数据
 */
public class LineList implements Serializable {
	private static final long serialVersionUID = -3866752266974935269L;
	public ArrayList<LineItem> lines = new ArrayList<LineItem>();

	/**
	 * Clears first, so the result holds only lineList's items, the same objects rather than
	 * copies; a null list or this list itself leaves it unchanged.
	 */
	public void addAll(LineList lineList) {
		if (lineList == null || lineList == this) {
			return;
		}
		lines.clear();
		lines.addAll(lineList.lines);
	}

	/**
	 * Reads x.length points, so y must be at least that long; the texture index is set to
	 * DASHLINE1.
	 */
	public void addLine(int[] x, int[] y, int w, int c, int style) {
		LineItem line = new LineItem();
		line.points = new GeoPoint[x.length];

		for (int i = 0; i < x.length; i++) {
			line.points[i] = new GeoPoint();
			line.points[i].x = x[i];
			line.points[i].y = y[i];
		}

		line.width = w;
		line.color = c;
		line.styleId = style;
		line.mTextureIndex = LineItem.DASHLINE1; // 老算法采用textureIndex为LineItem.DASHLINE1的方式

		this.lines.add(line);
	}

	public void addLine(int[] x, int[] y, int w, int c, int style,
			int textureIndex) {
		LineItem line = new LineItem();
		line.points = new GeoPoint[x.length];

		for (int i = 0; i < x.length; i++) {
			line.points[i] = new GeoPoint();
			line.points[i].x = x[i];
			line.points[i].y = y[i];
		}

		line.width = w;
		line.color = c;
		line.styleId = style;
		line.mTextureIndex = textureIndex;

		this.lines.add(line);
	}

	/**
	 * Keeps the caller's array itself, so later changes to that array show in the line.
	 */
	public void addLine(GeoPoint[] points, int w, int c, int style) {
		LineItem line = new LineItem();
		line.points = points;
		line.width = w;
		line.color = c;
		line.styleId = style;
		line.mTextureIndex = LineItem.DASHLINE1;

		this.lines.add(line);
	}
}
