/*
 * Holds one named mark with a position, a distance and a side, which are set and read through
 * plain accessors.
 */
package com.jalnovio.navi.model;

public final class NaviMarkInfo {
	private String name; /* mark名字 */
	private GemoPoint coord; /* 坐标 */
	private int distance; /* 距离 */
	private int side; /* 位置 */

	public void setName(String name) {
		this.name = name;
	}

	public void setCoord(GemoPoint coord) {
		this.coord = coord;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setSide(int side) {
		this.side = side;
	}

	public String getName() {
		return name;
	}

	public GemoPoint getCoord() {
		return coord;
	}

	public int getDistance() {
		return distance;
	}

	public int getSide() {
		return side;
	}

	@Override
	public String toString() {
		// Reads coord.x and coord.y directly, so calling this before setCoord throws a
		// NullPointerException. With name "gate", distance 120 and side 1, the text ends "Dis =
		// 120 - 1".
		return "Name = " + name + " X = " + coord.x + " Y = " + coord.y
				+ " Dis = " + distance + " - " + side;
	}
}
