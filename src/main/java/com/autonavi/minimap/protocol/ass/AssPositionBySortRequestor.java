/*
 * Builds the query string for a keyword place search with paging, an optional map rectangle, a bus
 * or car filter and a sort field. getURL first calls setZipEncode, then appends the parameters in
 * a fixed order.
 */
package com.autonavi.minimap.protocol.ass;

import android.graphics.Rect;

import com.autonavi.minimap.protocol.Requestor;

import java.net.URLEncoder;

public class AssPositionBySortRequestor extends Requestor{
	

	private static final long serialVersionUID = 3339584529400719120L;
	private final String mTag = "t=sort";

	/**
	 * Search types for setSearchType; POI, the default, adds no bus or car filter to the query.
	 */
	public static int SEARCH_TYPE_POI = 0;

	public static int SEARCH_TYPE_BUS = 1;
	
	public static int SEARCH_TYPE_CAR = 2;
	
	
	private int mPage = 1;
	private int mSize = 0;
	private String mName = "";
	private String mCityCode;
	private int x1 = 0;
	private int y1 = 0;
	private int x2 = 0;
	private int y2 = 0;
	private boolean citysuggestion = false;
	private int searchType=0;
	private int sort_fields = 0 ;
	

	public AssPositionBySortRequestor() {
	}
	
	@Override
	public String getURL() {
		
		setZipEncode();
		
		StringBuffer result=new StringBuffer();
		
		result.append(mTag);
		
		result.append("&keywords=" + mName);
		result.append("&page_num=" + mSize);
		result.append("&page=" + mPage);
		// The rectangle is sent only when all four edges are non-zero, so a rectangle with any
		// edge at zero is left out.
		if(x1 != 0 && x2 != 0 && y1 != 0 && y2 != 0){
			result.append("&geoobj="+x1+";"+y1+";"+x2+";"+y2);			
		}
		if(searchType == SEARCH_TYPE_BUS){
			result.append("&onlypoi=poi&busorcar=bus");
		}else if(searchType == SEARCH_TYPE_CAR){
			result.append("&onlypoi=poi&busorcar=car");
		}
		// With city suggestion on, the city code is omitted; with it off, the code is sent as is
		// and prints null if it was never set.
		if(!citysuggestion){
			result.append("&citycode=" + mCityCode);			
		}
		result.append("&citysuggestion="+ citysuggestion);
		result.append("&sort_fields="+ sort_fields );
		
		return result.toString();
	}
	

	
	public int getSort_fields() {
		return sort_fields;
	}

	public void setSort_fields(int sort_fields) {
		this.sort_fields = sort_fields;
	}

	public void setCitySuggestionEnable(boolean enable){
		citysuggestion = enable;
	}

	public void setSearchType(int type){
		searchType = type;
	}
	
	public void setCityCode(String code) {
		mCityCode = code;
	}

	public void setPage(int page) {
		mPage = page;
	}

	public int getPage() {
		return mPage;
	}

	public void setSize(int size) {
		mSize = size;
	}


	/**
	 * URLEncoder here uses the platform default encoding; mName starts as an empty string.
	 */
	public void setName(String name) {
		this.mName = URLEncoder.encode(name);
	}


	public void setGeoobj(Rect geoobj) {
		this.x1 = geoobj.left;
		this.y1 = geoobj.top;
		this.x2 = geoobj.right;
		this.y2 = geoobj.bottom;
	}
	

	public int getSize() {
		return mSize;
	}
}
