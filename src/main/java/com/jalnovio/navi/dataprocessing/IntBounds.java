/*
 * A mutable integer rectangle with four public fields that can be set directly, copied, zeroed, or
 * grown by the expand methods. Each expand method treats a current value of 0 as unset, so the
 * first call on a new or reset bounds takes the given value. Later calls only lower min fields and
 * raise max fields.
 */
package com.jalnovio.navi.dataprocessing;

import java.io.Serializable;

public final class IntBounds implements Serializable {
	public int minX = 0;
	public int minY = 0;
	public int maxX = 0;
	public int maxY = 0;

	public IntBounds() {

	}

	public IntBounds(int minX, int minY, int maxX, int maxY) {
		super();
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public IntBounds copy() {
		IntBounds newBounds = new IntBounds();
		newBounds.minX = minX;
		newBounds.minY = minY;
		newBounds.maxX = maxX;
		newBounds.maxY = maxY;
		return newBounds;
	}

	public void reset() {
		minX = 0;
		minY = 0;
		maxX = 0;
		maxY = 0;
	}

	public int getMinX() {
		return minX;
	}

	public void expandMinX(int newMinX) {
		// A stored 0 always yields to the new value. For example, with minX 0, expandMinX(5) sets
		// 5, and then expandMinX(7) keeps 5.
		if (this.minX == 0 || newMinX < this.minX) {
			this.minX = newMinX;
		}
	}

	public int getMinY() {
		return minY;
	}

	public void expandMinY(int newMinY) {
		if (this.minY == 0 || newMinY < this.minY) {
			this.minY = newMinY;
		}
	}

	public int getMaxX() {
		return maxX;
	}

	public void expandMaxX(int newMaxX) {
		if (this.maxX == 0 || newMaxX > this.maxX) {
			this.maxX = newMaxX;
		}
	}

	public int getMaxY() {
		return maxY;
	}

	public void expandMaxY(int newMaxY) {
		if (this.maxY == 0 || newMaxY > this.maxY) {
			this.maxY = newMaxY;
		}
	}

}
