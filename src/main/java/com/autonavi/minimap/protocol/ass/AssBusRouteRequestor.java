/*
 * Builds the query string for a bus route search between two map points, optionally scoped to a
 * city. Callers must set the start and end points before calling getURL, which reads both without
 * a null check. The city code is added only when set, and the zip flag becomes cp=1 or cp=0.
 */
package com.autonavi.minimap.protocol.ass;

import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.protocol.Requestor;

public class AssBusRouteRequestor extends Requestor {
	
	private static final long serialVersionUID = -8398584170408554329L;
	
	private final String mTag = "t=busroute";
	
	private GeoPoint mStartPt;
	private GeoPoint mEndPt;
	/**
	 * Sent as the method parameter, and stays 0 unless setMethod is called.
	 */
	private int mMethod = 0;
	//1:使用zip
	//0:不使用zip
	private boolean isZip;
	private String mCityCode;
	
	@Override
	public String getURL() {
		StringBuffer url = new StringBuffer();
		url.append("t=busroute");
		if(mCityCode!=null){
			url.append("&city="+mCityCode);
		}
		url.append("&sx=" + mStartPt.x);
		url.append("&sy=" + mStartPt.y);
		url.append("&ex="+ mEndPt.x);
		url.append("&ey=" + mEndPt.y);
		url.append("&method=" + mMethod);
		
		if(isZip){
			url.append("&cp=1");
		}else{
			url.append("&cp=0");
		}
		url.append("&v="+getProtocolVersion());
		
		return url.toString();
	}
	public void setStartPt(GeoPoint startPt) {
		this.mStartPt = startPt;
	}
	public void setEndPt(GeoPoint endPt) {
		this.mEndPt = endPt;
	}
	public void setMethod(int method) {
		this.mMethod = method;
	}
	/**
	 * true:使用zip
	 * false:不使用zip
	 * */
	public void setZip(boolean isZip){
		this.isZip = isZip;
	}
	
	public void setCityCode(String cityCode){
		this.mCityCode = cityCode;
 	}
	
}
