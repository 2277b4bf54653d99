/*
 * Collects, in array order, the runtime park IDs of POI or WebPOI arrays, skipping null entries
 * and entries without a runtime park. Duplicates are kept, and a null array or one with no parks
 * gives an empty array, never null.
 */
package com.autonavi.jalnovio.net.ap.utils.runtime_park;

import com.autonavi.jalnovio.locversion.data.WebPOI;
import com.autonavi.minimap.data.POI;

import java.util.LinkedList;

public class RuntimeParkTaskHelper {

	/**
	 * 获取 pois 中 所有 runtimePark parkId 集合
	 */
	public static String[] retrieveParkIdList(POI[] pois){
		if(pois==null) {
			return new String[0];
		}
		LinkedList<String> parkIds = new LinkedList<String>();
		for(POI poi : pois){
			// hasRuntimePark is checked before getRuntimeParkID, so an entry without a park never
			// adds an ID.
			if(poi==null||poi.hasRuntimePark()==false){
				continue;
			}
			parkIds.add(poi.getRuntimeParkID());
		}
		if(parkIds.size()>0){
			return parkIds.toArray(new String[parkIds.size()]);
		}else{
			
			return new String[0];
		}
		
	}
	
	
	/**
	 * 获取 pois 中 所有 runtimePark parkId 集合
	 */
	public static String[] retrieveParkIdList(WebPOI[] pois){
		if(pois==null) {
			return new String[0];
		}
		LinkedList<String> parkIds = new LinkedList<String>();
		for(WebPOI poi : pois){
			if(poi==null||poi.hasRuntimePark()==false){
				continue;
			}
			parkIds.add(poi.getRuntimeParkID());
		}
		if(parkIds.size()>0){
			return parkIds.toArray(new String[parkIds.size()]);
		}else{
			return new String[0];
		}
		
	}
}
