/*
 * Lazily created singleton in front of MallListConnectionManager. It forwards listener
 * registration and, for a city code, asks the manager to prepare data, then returns the manager's
 * mall list or null. The city code is kept in a static field so that later getMallList calls reuse
 * it.
 */
package com.melridex.amap;

import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.MallListDataUpdatedCallback;

import java.util.ArrayList;

public class IndoorMapMallList{
	private static String mCityCode = "";
	private static IndoorMapMallList mIndoorMapMallList = null;
	private IndoorMapMallList() {
	}
	
	private ArrayList<MBSMallItemInfo> mMallList = null;
	
	public static IndoorMapMallList getInstance(){
		if(mIndoorMapMallList == null){
			mIndoorMapMallList = new IndoorMapMallList();
		}
		return mIndoorMapMallList;
	}
	
	public void setCallbackListener(MallListDataUpdatedCallback mallListDataUpdateCallback){
		MallListConnectionManager.addToMallListeners(mallListDataUpdateCallback, true);
	}
	public void removeCallbackListener(MallListDataUpdatedCallback mallListDataUpdateCallback){
		MallListConnectionManager.removeFromMallListeners(mallListDataUpdateCallback);
	}

	public ArrayList<MBSMallItemInfo> getCityMallList(String cityCode) {
		mCityCode = cityCode;
	    // Returns null whenever prepareData reports false.
	    if(MallListConnectionManager.prepareData(mCityCode)){
		   return getMallList();
		}
		else{
			return null;
		}
	}
	
	public ArrayList<MBSMallItemInfo> getMallList(){
    	if(mMallList != null){
    		mMallList = null;
    	}
    	// A null city code is turned into an empty string so that the lookup is not refused. Type
    	// 0 asks for the unfiltered list.
    	mMallList = MallListConnectionManager.getMallListClone((mCityCode == null)?"":mCityCode, 0);
	    if(mMallList != null){
	    	return mMallList;
		}
		else{
			return null;
		}
	}
}
