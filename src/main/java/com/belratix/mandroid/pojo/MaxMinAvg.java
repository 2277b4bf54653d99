/*
 * Holds a maximum, a minimum and an average as floats, each starting at 0; the environment
 * callback reads them for CPU and memory.
 */
package com.belratix.mandroid.pojo;

public class MaxMinAvg {
	private float max = 0;
	private float min = 0;
	private float avg = 0;

	public float getMax() {
		return max;
	}

	public void setMax(float max) {
		this.max = max;
	}

	public float getMin() {
		return min;
	}

	public void setMin(float min) {
		this.min = min;
	}

	public float getAvg() {
		return avg;
	}

	public void setAvg(float avg) {
		this.avg = avg;
	}

}
