/*
 * Builds the query string for keyword input tips, limited to a map rectangle and a data type.
 * setName URL-encodes the text with the platform default encoding, and setGeoobj copies the
 * rectangle as left;top;right;bottom.
 */
package com.autonavi.minimap.protocol.ass;

import android.graphics.Rect;

import com.autonavi.minimap.protocol.Requestor;

import java.net.URLEncoder;

public class AssInputSuggestionRequestor extends Requestor {
	private static final long serialVersionUID = -441260721874070360L;
	
	private final String mTag = "t=inputtip";
	
	private String mName = null;
	private String mDataType = "";
	private int x1;
	private int y1;
	private int x2;
	private int y2;
	
	public String getURL() {
		StringBuffer url = new StringBuffer();
		url.append(mTag); 
		url.append("&input="+ mName);
		// All four coordinates stay 0 until setGeoobj is called, and they are sent even then.
		url.append("&geoobj="+x1+";"+y1+";"+x2+";"+y2);
		url.append("&datatype="+mDataType);
		
		return url.toString();
	}
	
	public void setGeoobj(Rect rect) {
		this.x1 = rect.left;
		this.y1 = rect.top;
		this.x2 = rect.right;
		this.y2 = rect.bottom;
	}
	
	public void setDataType(String type) {
		this.mDataType = type;
	}
	
	public void setName(String name) {
		this.mName = URLEncoder.encode(name);
	}
}
