package com.melridex.mbsmap;

/**
 * One city of the city list page.
 */
public class CityInfo {
	public String mCode = null;
	public String mCity = null;
	public String mLat = null;
	public String mLng = null;
	public float mMapSize = 0F;
}
