package com.melridex.mbsmap;

/**
 * One floor of a mall as listed by the floor page. Zoom values are kept as text; mNar is the
 * north angle in radians, below -999 when the floor has none.
 */
public class FloorInfo {
	public String mId = null;
	public String mNm = null;
	public String mBrief = null;
	public String mMinZoom = null;
	public String mMaxZoom = null;
	public String mZoomOrg = null;
	public String mX = null;
	public String mY = null;
	public String mCX = null;
	public String mCY = null;
	public float mNar = -1000.0F;
}
