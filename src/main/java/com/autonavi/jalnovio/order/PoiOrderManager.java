/*
 * Caches one PoiOrder per scenic-spot id in a static map that every lookup method shares. The
 * first call for an id builds the order, and later calls return that same object, whatever method
 * or guide type they pass. The app id is either passed in or picked from a price parsed off the
 * spot data. clearInformation empties the cache.
 */
package com.autonavi.jalnovio.order;

import com.autonavi.jalnovio.R;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.poiextras.SoundViewsPot;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/****
 * 单例，按景点id缓存景点订单信息
 */
public class PoiOrderManager {

	/**
	 * Read once at class initialization, so every order built here takes its service ids from this
	 * same UserInfo object.
	 */
	private static final UserInfo mUserInfo = UserInfoManager.instance().getUserInfo();
	
	private static PoiOrderManager self = new PoiOrderManager();
	
	private static Map<String, PoiOrder> mPoiOrders = new HashMap<String, PoiOrder>();
	
	private Logger mPoiOrderManagerLogger = LoggerFactory.getLogger(PoiOrderManager.class);
	
	public static PoiOrderManager instance() {
		return self;
	}
	
	/**
	 * poi中景点引导信息
	 * @param id
	 * @param appId
	 * @param mImageId
	 * @param guideName
	 * @return
	 */
	public static PoiOrder getWydySpotPoiOrder(String id, String appId, int mImageId, String guideName) {
		// A cached entry is returned even if appId, mImageId or guideName differ from the ones it
		// was built with.
		if (mPoiOrders.get(id) != null) {
			return mPoiOrders.get(id); 
		}
		else {
			PoiOrder poiOrder = new PoiOrder(mUserInfo.getSpIdViewGuide(), mUserInfo.getSvnIdViewGuide51Guide(), appId, id, mImageId, guideName);
			mPoiOrders.put(id, poiOrder);
			return poiOrder;
		}
	}
	
	public void clearInformation() {
		mPoiOrders.clear();
	}
	
	/**
	 * poi中景点引导信息
	 * @param id
	 * @param appId
	 * @param mImageId
	 * @param guideName
	 * @return
	 */
	public static PoiOrder getJdtSpotPoiOrder(String id, String appId, int mImageId, String guideName) {
		if (mPoiOrders.get(id) != null) {
			return mPoiOrders.get(id); 
		}
		else {
			// Differs from the 51Guide variant only in the TouchChina service id; because both
			// share the map, an id cached by one is returned unchanged by the other.
			PoiOrder poiOrder = new PoiOrder(mUserInfo.getSpIdViewGuide(), mUserInfo.getSvnIdViewGuideTouchChina(), appId, id, mImageId, guideName);
			mPoiOrders.put(id, poiOrder);
			return poiOrder;
		}
	}
	
	/***
	 * 根据poi信息定义景区信息
	 * @param viewPot
	 * @param type
	 * @return
	 */
	public static PoiOrder getSpotPoiOrderByViewPot(SoundViewsPot viewPot, VIEWGUIDE_SVN_TYPE type) {
		if (viewPot == null) {
			return null;
		}
		// The cache is checked before any type check, so a cached order is returned even when type
		// differs from the one it was created with.
		PoiOrder spotPoiOrder = mPoiOrders.get(viewPot.getId());
		if (spotPoiOrder == null) {
			String guideName = viewPot.getPotName();
			String id = viewPot.getId();
			if (type.equals(VIEWGUIDE_SVN_TYPE.GUIDE51)) {
				int price = 0;
				try{
					// A missing or non-numeric price throws and falls back to 0, so "abc" gives 0
					// and "30" gives 30; the parsed price then selects the app id.
					price = Integer.valueOf(viewPot.get51GuidePrice());
				}catch(Exception e){
					price = 0;
				}
				spotPoiOrder = new PoiOrder(mUserInfo.getSpIdViewGuide(), mUserInfo.getSvnIdViewGuide51Guide(), mUserInfo.getAppidViewGuideByPrice(price),
						id, R.drawable.guide51logo, guideName);
			}
			else if (type.equals(VIEWGUIDE_SVN_TYPE.TOUCH_CHINA)) {
				int price = 0;
				try{
					price = Integer.valueOf(viewPot.getTouchChinaPrice());
				}catch(Exception e){
					price = 0;
				}
				spotPoiOrder = new PoiOrder(mUserInfo.getSpIdViewGuide(), mUserInfo.getSvnIdViewGuideTouchChina(), mUserInfo.getAppidViewGuideByPrice(price), 
						id, R.drawable.touchchinalogo, guideName);
			}
			mPoiOrders.put(id, spotPoiOrder);
		}
		return spotPoiOrder;
	}
	
	/**
	 * poi must not be null; a POI without view-pot data yields null.
	 */
	public static PoiOrder getSpotPoiOrderByPoi(POI poi, VIEWGUIDE_SVN_TYPE type) {
		SoundViewsPot viewPot = poi.getViewPot();
		return PoiOrderManager.getSpotPoiOrderByViewPot(viewPot, type);
	}
	
	public enum VIEWGUIDE_SVN_TYPE { 
		TOUCH_CHINA,
		GUIDE51
	}
	
	
	
}
