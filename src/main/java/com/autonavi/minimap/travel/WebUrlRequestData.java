/*
 * Builds the extra query parameters for a web URL request from a type code and an optional city
 * code.
 */
package com.autonavi.minimap.travel;

import com.autonavi.cmccmap.locversion.http.WebDataInput;

public class WebUrlRequestData extends WebDataInput {
	public static final int TYPE_LOCAL_LIFE = 1001;
	public static final int TYPE_LOCAL_OUTGOING = 1002;
	public static final int TYPE_LOCAL_SERVICECITY = 1003;

	/**
	 * Defaults to TYPE_LOCAL_LIFE, for which toUrl returns an empty string.
	 */
	private int mtype = TYPE_LOCAL_LIFE;

	private String mWalkoutCity;

	private String mServiceCitiy;

	@Override
	public String toUrl() {
		// Example: type 1002 with city code C gives "&urltype=walkout3&city=C"; a null or empty
		// city drops the city parameter, and any type other than 1002 or 1003 yields "".
		String urlData = "";
		switch (mtype) {
		case TYPE_LOCAL_OUTGOING:
			urlData = "&urltype=walkout3";
			if (mWalkoutCity != null && !mWalkoutCity.equals("")) {
				urlData = urlData + "&city=" + mWalkoutCity;
			}
			break;
		case TYPE_LOCAL_SERVICECITY:
			urlData = "&urltype=service5";
			if (mServiceCitiy != null && !mServiceCitiy.equals("")) {
				urlData = urlData + "&city=" + mServiceCitiy;
			}
			break;
		default:
			break;
		}
		return urlData;
	}

	@Override
	public String toWebString() {
		return null;
	}

	public void setOutGoingCity(String cityCode) {
		this.mWalkoutCity = cityCode;
	}

	public void setServiceCity(String cityCode) {
		this.mServiceCitiy = cityCode;
	}

	public String getServiceCity() {
		return mServiceCitiy;
	}

	public void settype(int type) {
		this.mtype = type;
	}
}
