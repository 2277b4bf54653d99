/*
 * Mutable pair of strings for a travel distance's number and unit; the no-arg constructor leaves
 * both null and the setters take any value.
 */
package com.autonavi.minimap.data;

public class Distance {
	String    mNUM;   // 旅行距离的数值，如“1”；
	String    mUNIT;  // 旅行距离的单位，如“米”
	
	public Distance() {}
	public Distance(String mNUM, String mUNIT) {
		this.mNUM = mNUM;
		this.mUNIT = mUNIT;
	}
	
	public String getmNUM() {
		return mNUM;
	}
	public void setmNUM(String mNUM) {
		this.mNUM = mNUM;
	}
	public String getmUNIT() {
		return mUNIT;
	}
	public void setmUNIT(String mUNIT) {
		this.mUNIT = mUNIT;
	}
}
