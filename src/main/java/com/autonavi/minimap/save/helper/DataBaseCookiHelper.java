/*
 * Keeps static, lazily created HashMaps that hold one sync recorder, one route store and one POI
 * store per normalized user id. A repeated lookup returns the cached instance and replaces its
 * context with the caller's. The move methods copy the "public" guest data into a named user's
 * store and then drop the guest instance. The history and home/company stores are single instances
 * that are not keyed by user. The current user id is the subscriber id, or "" when the phone-state
 * permission is not granted.
 */
package com.autonavi.minimap.save.helper;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.minimap.data.POI;
import com.jalnovio.permissionchecker.PermissionChecker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class DataBaseCookiHelper {

	/**
	 * These two are created once. The user id passed on first creation is the one they keep, and
	 * later calls reuse them whatever user id is passed.
	 */
	private static PoiSaveFileCookie mHistoryPOIinstance = null;
	private static PoiSaveFileCookie mHCPOIinstance = null;
	
	public static final String NAVI_HISTORY_FILE = "historyCookie";
	public static final String MYHOMEANDCOMPANY_FILE = "homeCookie";

	private static HashMap<String, DataSyncRecoder> _sync_recoder_instance_hash;

	/**
	 * Returns null for the public user, since guests have no sync recorder.
	 */
	public static DataSyncRecoder getSyncRecoderInstance(
			Context context, String user_id) {
		user_id = BaseFavoritesCooki.parseUserId(user_id);
		if (user_id.equals(BaseFavoritesCooki.PUBLIC_USER)) {
			return null;
		}

		if (_sync_recoder_instance_hash == null) {
			_sync_recoder_instance_hash = new HashMap<String, DataSyncRecoder>();
		}
		DataSyncRecoder sync_recoder_db = _sync_recoder_instance_hash.get(user_id);
		if (sync_recoder_db == null) {
			sync_recoder_db = new DataSyncRecoder(context, user_id);
			_sync_recoder_instance_hash.put(user_id, sync_recoder_db);
		} else {
			sync_recoder_db.setContext(context);
		}
		return sync_recoder_db;
	}

	/**
	 * The entry is removed from the map before recycle, so the next lookup builds a new instance.
	 */
	public static void RemoveSyncRecoderUserDB(String user_id) {
		user_id = RouteJsonDbCookie.parseUserId(user_id);
		if (_sync_recoder_instance_hash != null) {
			DataSyncRecoder sync_recoder_db = _sync_recoder_instance_hash.get(user_id);
			if (sync_recoder_db != null) {
				_sync_recoder_instance_hash.remove(user_id);
				sync_recoder_db.recycle();
			}
		}
	}

	// begin---route data
	private static HashMap<String, RouteJsonDbCookie> _route_database_instance_hash;

	public static RouteJsonDbCookie getRouteDataBaseInstance(Context context) {
		String user_id = DataBaseCookiHelper.getCurUserId(context);
		return getRouteDataBaseInstance(context, user_id);
	}

	/**
	 * For example, a null, "" or "public" id all resolve to the same "public" entry.
	 */
	public static RouteJsonDbCookie getRouteDataBaseInstance(
			Context context, String user_id) {
		user_id = BaseFavoritesCooki.parseUserId(user_id);
		if (_route_database_instance_hash == null) {
			_route_database_instance_hash = new HashMap<String, RouteJsonDbCookie>();
		}
		RouteJsonDbCookie route_database = _route_database_instance_hash.get(user_id);
		if (route_database == null) {
			route_database = new RouteJsonDbCookie(context, user_id);
			_route_database_instance_hash.put(user_id, route_database);
		} else {
			route_database.setContext(context);
		}
		return route_database;
	}

	// 移动public数据
	public static void moveRoutePublicToUser(Context context, String user_id) {
		// An empty id would resolve to the public store itself, so it is skipped.
		if (!"".equals(user_id)) {
			RouteJsonDbCookie dc_public = getRouteDataBaseInstance(context, "");
			if (dc_public != null) {
				List<RouteItem> public_lst = dc_public.getAllRouteData();
				if (public_lst != null) {
					RouteJsonDbCookie dc_user = getRouteDataBaseInstance(context, user_id);
					if (dc_user != null) {
						// Null items are skipped; each remaining item goes through addRouteItem
						// into the user's store.
						for (int i = 0, len = public_lst.size(); i < len; i++) {
							RouteItem item = public_lst.get(i);
							if (item != null) {
								dc_user.addRouteItem(item);
							}
						}
						// The user store is written to file before the guest instance is recycled;
						// the guest instance is not saved here.
						dc_user.saveToFile();
						//最后，删除当前游客
						RemoveRouteUserInstance("");
					}
				}
			}
		}
	}
	
	public static void RemoveRouteUserInstance(String user_id) {
		user_id = RouteJsonDbCookie.parseUserId(user_id);
		if (_route_database_instance_hash != null) {
			RouteJsonDbCookie route_database = _route_database_instance_hash.get(user_id);
			if (route_database != null) {
				_route_database_instance_hash.remove(user_id);
				route_database.recycle();
			}
		}
	}

	// 切换用户时，数据保存到文件，
	public static void saveRouteAllInstanceToFile() {
		// The map values are copied into a list before iterating, and each non-null store saves
		// itself.
		if (_route_database_instance_hash != null) {
			Collection<RouteJsonDbCookie> lst = _route_database_instance_hash.values();
			if (lst != null && lst.size() != 0) {
				ArrayList<RouteJsonDbCookie> list = new ArrayList<RouteJsonDbCookie>(lst);
				int count = list.size();
				if (count != 0) {
					for (int i = 0; i < count; i++) {
						RouteJsonDbCookie itemAt = list.get(i);
						if (itemAt != null) {
							itemAt.saveToFile();
						}
					}
				}
			}
		}
	}
	// end---route data

	// begin---POI地点数据
	private static HashMap<String, PoiSaveFileCookie> _poi_database_instance_hash;

	public static PoiSaveFileCookie getPoiDataBaseInstance(Context context) {
		String user_id = DataBaseCookiHelper.getCurUserId(context);
		return getPoiDataBaseInstance(context, user_id);
	}

	/**
	 * Works the same way as the route lookup: one cached instance per normalized user id.
	 */
	public static PoiSaveFileCookie getPoiDataBaseInstance(Context context, String user_id) {
		user_id = BaseFavoritesCooki.parseUserId(user_id);
		if (_poi_database_instance_hash == null) {
			_poi_database_instance_hash = new HashMap<String, PoiSaveFileCookie>();
		}
		PoiSaveFileCookie poi_database = _poi_database_instance_hash.get(user_id);
		if (poi_database == null) {
			poi_database = new PoiSaveFileCookie(context, user_id);
			_poi_database_instance_hash.put(user_id, poi_database);
		} else {
			poi_database.setContext(context);
		}
		return poi_database;
	}
	
	/*
	 * 历史地址
	 */
	public static PoiSaveFileCookie getHistoryPoiDataBaseInstance(Context context, String user_id) {
		// The normalized id matters only when the single instance is first created.
		user_id = BaseFavoritesCooki.parseUserId(user_id);
		
		if(mHistoryPOIinstance == null) {
			mHistoryPOIinstance = new PoiSaveFileCookie(context, user_id, NAVI_HISTORY_FILE);
		}else {
			mHistoryPOIinstance.setContext(context);
		}
		return mHistoryPOIinstance;
	}
	
	/*
	 * home and company
	 */
	public static PoiSaveFileCookie getHCPoiDataBaseInstance(Context context, String user_id) {
		// The id is likewise used only on first creation of the single home/company instance.
		user_id = BaseFavoritesCooki.parseUserId(user_id);
		if(mHCPOIinstance == null) {
			mHCPOIinstance = new PoiSaveFileCookie(context, user_id, MYHOMEANDCOMPANY_FILE);
		}else {
			mHCPOIinstance.setContext(context);
		}
		return mHCPOIinstance;
	}
	
	/**
	 * Resolves the current user and then returns the single history instance.
	 */
	public static PoiSaveFileCookie getHistoryInstance(Context context) {
		String user_id = DataBaseCookiHelper.getCurUserId(context);
		return getHistoryPoiDataBaseInstance(context, user_id);
	}
	
	public static PoiSaveFileCookie getHCInstance(Context context) {
		String user_id = DataBaseCookiHelper.getCurUserId(context);
		return getHCPoiDataBaseInstance(context, user_id);
	}
	
	

	// 切换当前用户，移动public数据到当前用户
	public static void movePoiPublicToUser(Context context, String user_id) {
		// Each non-null public POI is passed to save on the user store. The guest instance is
		// dropped only when the public list is non-null.
		if (!"".equals(user_id)) {
			PoiSaveFileCookie dc_public = getPoiDataBaseInstance(context, "");
			if (dc_public != null) {
				PoiSaveFileCookie dc_user = getPoiDataBaseInstance(context, user_id);
				if (dc_user != null) {
					List<POI> public_lst = dc_public.getAllData();
					if (public_lst != null) {
						for (int i = 0, len = public_lst.size(); i < len; i++) {
							POI item = public_lst.get(i);
							if (item != null) {
								dc_user.save(item);
							}
						}
						//最后，删除当前游客
						RemovePoiUserInstance("");
					}
				}
			}
		}
	}
	
	/**
	 * Removes the entry and calls clearData on the removed store.
	 */
	public static void RemovePoiUserInstance(String user_id) {
		user_id = BaseFavoritesCooki.parseUserId(user_id);
		if (_poi_database_instance_hash != null) {
			PoiSaveFileCookie poi_database = _poi_database_instance_hash.get(user_id);
			if (poi_database != null) {
				_poi_database_instance_hash.remove(user_id);
				poi_database.clearData();
			}
		}
	}

	/**
	 * Reads uid and token from the private "sso" preferences. It returns null when either one is
	 * empty; otherwise it returns new String copies in the order {uid, token}.
	 */
	public static String[] getCurUserInfo(Context con) {
		SharedPreferences prefs = con.getSharedPreferences("sso", Context.MODE_PRIVATE);
		String Uid = prefs.getString("uid", "");
		String Token = prefs.getString("token", "");

		if ("".equals(Uid) || "".equals(Token)) {
			return null;
		} else {
			String []result =  new String[] {new String(Uid), new String(Token)};
			return result;
		}
	}

	/**
	 * When the permission is missing the result is "", and a null subscriber id is also possible.
	 * The lookups above turn both of these into "public".
	 */
	public static String getCurUserId(Context con) {
		String user_id = "";
		
		int permissionCheck = PermissionChecker.checkSelfPermission(con,
                Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
        	user_id = TelephonyManagerEx.instance().getSubscriberId();
        }
        
		return user_id;
	}
}
