/*
 * Plain holder for one store's details, coordinates included, filled as attribute strings by
 * StoreDetailParser.
 */
package com.melridex.mbsmap;

public class StoreDetailInfo {

	public String mPos = null;
	public String mTel = null;
	public String mBrandNm = null;
	public String mBrandBrief = null;
	public String mLogo = null;
	public String mMallNm = null;
	public String mMallAddr = null;
	public String id;
	public String lat;
	public String lng;
	public StoreDetailInfo() {
		super();
	}
}
