/*
 * Pairs a map item with a data value of any type; both are mutable and stay null after the empty
 * constructor.
 */
package com.autonavi.minimap.map;

public class MarkerObject<Titem, Tdata> {
	private Titem mItem;
	private Tdata mData;

	public MarkerObject() {
	}

	public MarkerObject(Titem item, Tdata data) {
		mItem = item;
		mData = data;
	}
	
	public Titem getItem() {
		return mItem;
	}

	public void setItem(Titem item) {
		mItem = item;
	}
	
	public Tdata getData() {
		return mData;
	}
	
	public void setData(Tdata data) {
		mData = data;
	}
	
}
