/*
 * Mutable holder for a name, an address, a level and a count; the strings start as null, the
 * numbers start at 0, and each field has a plain getter and setter.
 */
package com.belratix.mandroid.pojo;

public class Statition {
	private String name = null;
	private String address = null;
	private int level = 0;
	private int count = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
