/*
 * Turns an intent that carries the app's own action and a geo: or pois: data string into one map
 * point or a list of points. The data is split into scheme, location text and query. The query
 * sets the zoom and offset fields, and the location text is parsed into POI objects. The result is
 * stored in a task with has_suspend_task set, rather than shown at once.
 */
package com.autonavi.minimap.intent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;

import java.util.StringTokenizer;

public class InternalIntent extends BaseIntent{
	public static String ACTION = "com.autonavi.cmccmap.ACTION";
	Uri uri;
	int  zoomLevel = 13;
	double dcx = 0;
	double dcy = 0;
	/**
	 * True only when the query has offset=1; it is passed to every POI parse and is never set back
	 * to false.
	 */
	boolean offset = false;
	String scheme = null;
	String geoString = null;
	String queryString = null;
	
	public InternalIntent(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public boolean processIntent() {
		if(action_ != null && action_.equals(ACTION)) {
			if(data_str_ == null) {
				return false;
			}
			uri = Uri.parse(data_str_);
			
			// Must run before the handlers, which read the scheme, geoString and queryString
			// fields it fills.
			splitDataString();
			
			String scheme = uri.getScheme();
			// Dispatch uses the scheme from the parsed Uri; any scheme other than geo or pois
			// returns false.
			if("geo".equals(scheme)) {
				return processSchemeGeo();
			}
			else if("pois".equals(scheme)) {
				return processSchemePois();
			}
		}
		return false;
	}
	
	boolean processSchemeGeo() {
		boolean ret = false;
		// A data string with no '?' query part fails here and shows the error.
		if(!paraseQueryString()) {
			IntentUtil.showError(context_);
			ret = false;
		}
		else {
			if(geoString == null || scheme == null) {
				IntentUtil.showError(context_);
				ret = false;
			}
			else {
				POI poi = IntentUtil.parasePOI(geoString, offset);
				if(poi == null) {
					IntentUtil.showError(context_);
					ret = false;
				}
				else {
					add_poi_task = new AddPoiTask();
					add_poi_task.poi = poi;
					add_poi_task.zoom_level = zoomLevel;
					has_suspend_task = true;
					ret = true;
				}
			}
		}
		
		return ret;
	}
	
	boolean processSchemePois() {
		boolean ret = false;
		if(!paraseQueryString()) {
			IntentUtil.showError(context_);
			ret = false;
		}
		else {
			int focusPoiIndex = 0;
			// f picks which POI gets focus, counted from 0. If it is past the last POI, no focus
			// is set, and a non-numeric value throws NumberFormatException.
			String tempStr = IntentUtil.queryStringGetValue(queryString, "f");
			if(tempStr != null) {
				focusPoiIndex = Integer.parseInt(tempStr);
			}
			if(geoString != null){
				// The delimiter argument is a character set, so any run of '|' or '#' separates
				// entries.
				StringTokenizer st = new StringTokenizer(geoString,"|#|");
				int index = 0;
				PoiList list = new PoiList();
				while(st.hasMoreTokens()) {
					POI poi = IntentUtil.parasePOI(st.nextToken(), offset);
					// One entry that cannot be parsed rejects the whole list.
					if(poi == null) {
						IntentUtil.showError(context_);
						return false;
					}
					poi.mId = "null";
					if(index == focusPoiIndex) {
						list.setFocusPoiIndex(index);
					}
					index++;
					list.add(poi);
				}
				add_pois_task = new AddPoisTask();
				add_pois_task.pois = list;
				has_suspend_task = true;
				ret = true;
			}
		}
		return ret;
	}

	private void splitDataString() {
		// For "geo:X?z=15" this gives scheme "geo", geoString "X" and queryString "z=15"; any
		// parts past the third are dropped.
		String[] str = data_str_.split("\\:|\\?");
		if (str != null) {
			if(str.length >=1){
				this.scheme = str[0];
			}
			if(str.length >=2){
				this.geoString = str[1];
			}	
			if(str.length >=3){
				this.scheme = str[0];
				this.geoString = str[1];
				this.queryString = str[2];
			}
		}else {
			IntentUtil.showError(context_);
		}
		
	}
	
	private boolean paraseQueryString() {
		boolean ret = false;
		if(queryString == null){
			ret = false;
		}
		else {
			String zValueStr = IntentUtil.queryStringGetValue(queryString, "z");
			String offsetStr = IntentUtil.queryStringGetValue(queryString, "offset");
			String cxStr = IntentUtil.queryStringGetValue(queryString, "cx");
			String cyStr = IntentUtil.queryStringGetValue(queryString, "cy");
			
			if(zValueStr != null) {
				zoomLevel = Integer.parseInt(zValueStr);
			}
			if(offsetStr != null) {
				if(Integer.parseInt(offsetStr) == 1) {
					offset = true;
				}
			}
			if(cxStr != null) {
				dcx = Double.parseDouble(cxStr);
			}
			if(cyStr != null) {
				dcy = Double.parseDouble(cyStr);
			}
			
			SharedPreferences sharedPreferences = context_.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
			// A positive stored Z preference wins over the query: z=15 with a stored Z of 10
			// leaves zoomLevel at 10.
			int nZ = sharedPreferences.getInt("Z", -1);
			if(nZ > 0) 
				zoomLevel = nZ;
			
			ret = true;
		}
		
		return ret;
	}
	
}
