/*
 * Builds the query string for a bus line search by keyword within a city, one page at a time.
 * setName URL-encodes the keyword as UTF-8, the page defaults to 1, and the version is fixed at
 * 2.0.
 */
package com.autonavi.minimap.protocol.ass;

import com.autonavi.minimap.protocol.Requestor;

import java.net.URLEncoder;

public class AssBuslineSearchRequestor extends Requestor {
	private static final long serialVersionUID = -6607308197693666234L;
	
	private final String mTag = "t=busline";
	
	private int mPage = 1;
	private int mSize =0;
	private int mType = 0;

	private String mName = null;
	private String mCityCode = null;
	

	public AssBuslineSearchRequestor() {
	}
	
	public String getURL() {
		StringBuffer url = new StringBuffer();
		url.append(mTag);
		url.append("&keywords=" + mName);
		url.append("&citycode=" + mCityCode);
		url.append("&page="+ mPage);
		url.append("&version=2.0");
		
		return url.toString();
	}
	
	public void setPage(int page) {
		this.mPage = page;
	}
	
	public void setSize(int size) {
		this.mSize = size;
	}
	
	public void setType(int type) {
		this.mType = type;
	}
	
	public void setName(String name) {
		// If encoding throws, the exception is swallowed and mName keeps its previous value, which
		// is null before any successful call.
		try {
			this.mName = URLEncoder.encode(name, "utf-8");
		} catch (Exception e) {
			;
		}
	}
	
	public void setCityCode(String code) {
		this.mCityCode = code;
	}

	public int getSize() {
		return mSize;
	}
	
}
