/*
 * Key names under which the BaseDataCache subclasses store their entries; each subclass's getKey
 * returns one of these constants.
 */
package com.autonavi.cmccmap.cache;

public class CacheDataEntry {

	/** 缓存出行链接数据 */
	public static final String TRAVEL_URL_DATA_CACHE = "TRAVEL_URL_DATA";

	/** 缓存用户信息 */
	public static final String LIVE_USER_INFO_CACHE_NAME = "LIVE_USER_INFO";

	/** 缓存快捷方式 */
	public static final String SHORTCACHE_CACHE_NAME = "SHORTCUT_CACHE";
	
	/** 加密登录手机号 */
	public static final String ENCPHONENUMBER_CACHE_NAME = "ENC_LOGIN_PHONENUMBER";
	
}
