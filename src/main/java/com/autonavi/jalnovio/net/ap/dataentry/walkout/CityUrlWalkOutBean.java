/*
 * Holds one private string field with no accessors, and a no-argument constructor that only calls
 * Object's.
 */
package com.autonavi.jalnovio.net.ap.dataentry.walkout;

public class CityUrlWalkOutBean {
	private String cc;

	public CityUrlWalkOutBean() {
		super();
	}
	
	
}
