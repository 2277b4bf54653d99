/*
 * Static wrapper around one lazily created MallListManager that all callers share. It registers
 * and removes listeners, starts loading a city's mall list with 24 * 3600 = 86400 as the second
 * argument, and hands out the manager's mall list, optionally filtered by mall type. The
 * constructor only overwrites the shared static city code.
 */
package com.melridex.amap;

import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.MallListDataUpdatedCallback;
import com.melridex.mbsmap.MallListManager;

import java.util.ArrayList;

public class MallListConnectionManager {
	private static String mCityCode;
	public static MallListManager mMallListManager;
	
	public MallListConnectionManager(String cityCode){
		mCityCode = cityCode;
	}
	
	public static void addToMallListeners(MallListDataUpdatedCallback mallListUpdateListener, boolean isForCityView){
		if(mMallListManager == null){
			mMallListManager = new MallListManager();
		}
		mMallListManager.addToMallListeners(mallListUpdateListener, isForCityView);
	}

    public static void removeFromMallListeners(MallListDataUpdatedCallback mallListUpdateListener){
    	if(mMallListManager == null){
			mMallListManager = new MallListManager();
		}
    	mMallListManager.removeFromMallListeners(mallListUpdateListener);
	}
	
	public static boolean prepareData(String cityCode){
		mCityCode = cityCode;
    	if(mMallListManager == null){
			mMallListManager = new MallListManager();
		}
    	return mMallListManager.initCityMallList(mCityCode, 24 * 3600);
	}
	
	public static ArrayList<MBSMallItemInfo> getMallListClone(String cityCode){
		return getMallListClone(cityCode, 0);
	}
	
	/**
	 * mtype 0 returns the manager's list unfiltered, a positive mtype keeps entries whose mtype
	 * string parses to that number, and a negative mtype returns null. This relies on the manager
	 * having already been created by one of the methods above. A non-numeric entry mtype throws
	 * NumberFormatException.
	 */
	public static ArrayList<MBSMallItemInfo> getMallListClone(String cityCode, int mtype){
		if(cityCode == null){
			return null;
		}
	    ArrayList<MBSMallItemInfo> mMallList = mMallListManager.getMallListClone();
	    if(mtype == 0){
		    return mMallList;
		}
		else if(mtype > 0){
			if(mMallList == null){
				 return null;
			}
		    ArrayList<MBSMallItemInfo> sortedMallList = new ArrayList<MBSMallItemInfo>();
		    for(int i=0; i<mMallList.size(); ++i) {
		    	int type = Integer.valueOf(mMallList.get(i).mtype).intValue();
		    	if(type == mtype) {
		        	sortedMallList.add(mMallList.get(i));
		        }
		    }
			return sortedMallList;
		}
		else{
			return null;
		}
	}
	
	public static ArrayList<Integer> getTypeList(){
		ArrayList<Integer> mallTypeList = mMallListManager.getTypeList();
		// When the manager reports exactly two types, the first is removed and one remains. Any
		// other count is returned unchanged.
		if((mallTypeList != null)&&(mallTypeList.size() == 2)){
			mallTypeList.remove(0);
		}
		return mallTypeList;
		
	}


}
