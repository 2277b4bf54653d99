/*
 * Singleton SingleOnceChama keyed by POI mId; a null POI maps to the empty key, which init
 * pre-seeds, so it is never reported.
 */
package com.autonavi.minimap.chama;

import com.autonavi.minimap.data.POI;

public class POIChaMa extends SingleOnceChama<String, POI>{

	private static POIChaMa _self = new POIChaMa();
	private ChaMaUtil mChaMaUtil = ChaMaUtil.instance();
	
	private POIChaMa(){
		super();
	}
	
	public static POIChaMa instance(){
		return _self;
	}

	@Override
	protected void init() {
		mExistingChamKeySet.add("");
	}

	@Override
	protected String processObjectKey(POI poi) {
		if(poi == null){
			return "";
		}else{
			return poi.mId;
		}
	}

}
