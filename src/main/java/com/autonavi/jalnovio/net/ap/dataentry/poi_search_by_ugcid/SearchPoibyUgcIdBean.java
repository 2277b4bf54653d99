/*
 * Holds the location and label of a POI found by ugcid as plain strings, with setters that return
 * this for chaining.
 */
package com.autonavi.jalnovio.net.ap.dataentry.poi_search_by_ugcid;

/**
 * ugcid查poi
 */
public class SearchPoibyUgcIdBean {
	private String longitude;
	private String latitude;
	private String title;
	private String address;

	public String getLongitude() {
		return longitude;
	}

	public SearchPoibyUgcIdBean setLongitude(String longitude) {
		this.longitude = longitude;
		return this;
	}

	public String getLatitude() {
		return latitude;
	}

	public SearchPoibyUgcIdBean setLatitude(String latitude) {
		this.latitude = latitude;
		return this;
	}

	/**
	 * getName and setName work on the field title, so the accessor name and the stored field name
	 * differ.
	 */
	public String getName() {
		return title;
	}

	public SearchPoibyUgcIdBean setName(String name) {
		this.title = name;
		return this;
	}

	public String getAddress() {
		return address;
	}

	public SearchPoibyUgcIdBean setAddress(String address) {
		this.address = address;
		return this;
	}

}
