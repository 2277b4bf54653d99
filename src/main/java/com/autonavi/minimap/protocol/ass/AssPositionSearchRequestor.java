/*
 * Builds the query string for a keyword position search: setters store the search settings in
 * fields, and getURL joins them into one parameter string. The setters only store values, so they
 * may be called in any order before getURL, and setName is the only one that changes its input,
 * URL-encoding it when it is set. Optional parts such as the custom filters, the rectangles, the
 * search type and the city are added only when their fields hold usable values.
 */
package com.autonavi.minimap.protocol.ass;

import android.graphics.Rect;
import android.text.TextUtils;

import com.autonavi.minimap.protocol.Requestor;
import com.obdetra.jalnovio.utils.StringUtils;

import java.net.URLEncoder;

public class AssPositionSearchRequestor extends Requestor {

	private static final long serialVersionUID = -9073303612520864404L;
	//mTag，用于在url中加上标签 t=??
	private final String mTag = "t=search"; 
	
	private int mPage = 1;
	private int mSize = 0;
	//搜索关键词
	private String mName = "";
	
	private int geoObjX1 = 0;
	private int geoObjY1 = 0;
	private int geoObjX2 = 0;
	private int geoObjY2 = 0;
	
	private int geolX1  = 0;
	private int geolY1  = 0;
	private int geolX2  = 0;
	private int geolY2   = 0;
	
	private boolean citysuggestion=false;
	
	//城市编码
	private String mCityCode="";
	
	private int searchType = 0;
	private int sort_fields = 0;
	
	//adCode
	private String sAdCode="";

	private String mCustom = "";
	private String mCustomAnd = "";
	
	public static int SEARCH_TYPE_POI = 0;
	public static int SEARCH_TYPE_BUS = 1;
	public static int SEARCH_TYPE_CAR = 2;
	//url组装
	@Override
	public String getURL(){
		// The inherited setZipEncode runs first on every call, before any parameter is appended.
		setZipEncode();
		StringBuffer buffer = new StringBuffer();
		buffer.append(mTag);
		// keywords is always sent, even when empty, and mName is appended as it is because setName
		// has already encoded it.
		buffer.append("&keywords=" + mName);
		if (!TextUtils.isEmpty(mCustom))
			buffer.append("&custom=" + mCustom);
		if (!TextUtils.isEmpty(mCustomAnd))
			buffer.append("&custom_and=" + mCustomAnd);
		// page_num carries the page size, which defaults to 0, and page carries the page index,
		// which starts at 1.
		buffer.append("&page_num=" + mSize);
		buffer.append("&page=" + mPage);
		// The rectangle is sent only when all four corners are nonzero, so a Rect with left 0, for
		// example, drops geoobj entirely.
		if (geoObjX1!=0&&geoObjX2!=0&&geoObjY1!=0&&geoObjY2!=0)
			buffer.append("&geoobj="+ geoObjX1 + ";"+ geoObjY1+ ";"+ geoObjX2+ ";"+ geoObjY2);
		// All four geol values must be nonzero for it to be sent.
		if (geolX1!=0&&geolX2!=0&&geolY1!=0&&geolY2!=0)
			buffer.append("&geol="+ geolX1+ ";"+ geolY1);
		// Only the values 1 and 2 add parameters, so the default 0 (POI) or any other value adds
		// nothing.
		if (searchType==SEARCH_TYPE_BUS)
			buffer.append("&onlypoi=&busorcar=bus");
		else if (searchType==SEARCH_TYPE_CAR)
			buffer.append("&onlypoi=poi&busorcar=car");
		
		// The adcode takes priority, and the city code is used only when the adcode is blank. If
		// both are blank, no city parameter is sent.
		if (!StringUtils.isBlankWithSpaces(sAdCode, true))
			buffer.append("&city=" + sAdCode);
		else if (!StringUtils.isBlankWithSpaces(mCityCode, true))
			buffer.append("&city=" + mCityCode);
		
		// The boolean is appended as the text true or false.
		buffer.append("&citysuggestion=" + citysuggestion);
		buffer.append("&sort_fields="+ sort_fields);
		return buffer.toString();
	}
	
	public void setCitySuggestionEnable(boolean enable){
		citysuggestion = enable;
	}
	
	/***
	 * 设置当前搜索的类型
	 * 0:poi,1:bus,2:car
	 */
	public void setSearchType(int searchType ){
		this.searchType = searchType;
	}
	
	public int getSearchType(){
		return searchType;
	}
	
	/***
	 * 设置要搜索的城市编码
	 */
	
	public void setCityCode(String cityCode) {
		mCityCode = cityCode;
	}
	
	public void setPage(int page) {
		mPage = page;
	}
	
	
	//获取当前页
	public int getPage(){
		return mPage;
	}
	
	/***
	 * 设置当前poi详情每一页的显示条数
	 */
	public void setSize(int size){
		mSize=size;
	}
	
	public void setName(String s){
		//将keyword进行URLEncoder.encode
		mName = URLEncoder.encode(s);
	}

	public void setCustom(String s){
		mCustom = s;
	}
	
	public void setCustomAnd(String s){
		mCustomAnd = s;
	}
	
	/***
	 * 设置矩形框搜索的区域
	 */
	public void setGeoobj(Rect geoobj) {
		geoObjX1 = geoobj.left;
		geoObjY1 = geoobj.top;
		geoObjX2 = geoobj.right;
		geoObjY2 = geoobj.bottom;
	}

	/**
	 * 设置geol参数的搜索区域，url中只使用左上角坐标
	 */
	public void setGeol(Rect geol) {
		geolX1 = geol.left;
		geolY1 = geol.top;
		geolX2 = geol.right;
		geolY2 = geol.bottom;
	}
	
	//获取设置的每页条数
	public int getSize() {
		return mSize;
	}

	public void setAdCode(String storeDownloadCityCode) {
		sAdCode = storeDownloadCityCode;
	}
	
	public int getSort_fields() {
		return sort_fields;
	}
	public void setSort_fields(int sort_fields) {
		this.sort_fields = sort_fields;
	}
}
