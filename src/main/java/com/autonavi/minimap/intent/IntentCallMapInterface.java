/*
 * Callbacks through which BaseIntent drives the map: bus routes, POI detail, network status, and
 * adding one or many POIs.
 */
package com.autonavi.minimap.intent;

import com.autonavi.minimap.data.BusPaths;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;

public interface IntentCallMapInterface {
	public void goBusline(POI start, POI end, BusPaths stacks);
	
	public void goPOIDetail(int flag);
	public void onNetStatInfo(int stat);
	
	public void addPoi(POI poi, int zoomLevel);
	
	public void addPois(PoiList pois);
	
	
}
