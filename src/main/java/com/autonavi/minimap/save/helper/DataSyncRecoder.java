/*
 * Keeps a per-user, file-backed journal of add, update and delete actions on saved POIs and
 * routes, and exchanges it with a sync server. Local edits enter through addItemAction, which
 * collapses repeats for the same item key, while saveToFile and loadData move the list to and from
 * a JSON file. startUpLoadSync flushes the journal, rebuilds it from disk, packs each action with
 * the item's current content and sends it through SyncFavoritesModule. The reply arrives on
 * syncHandler, where handleSyncNetDownLoad applies server changes to the POI and route stores,
 * clears the journal, stores the new sync time and reports a code to the caller's handler. A
 * separate time file holds the last sync time, and an empty one reads as "-2".
 */
package com.autonavi.minimap.save.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.dialog.CustomAlertDialog;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.save.sync.SyncFavoritesModule;
import com.autonavi.minimap.save.sync.SyncResponsor;
import com.autonavi.minimap.util.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncRecoder extends BaseFavoritesCooki {

	/**
	 * Both names are resolved under user_path through FileOperateUtils.createFile; the first holds
	 * the action journal, the second the last sync time.
	 */
	private static final String FILE_DATA_NAME = "synchronization_recoder";
	private final static String TIME_FILE_NAME = "synchronization_timer";

	/**
	 * Pending actions in the order they were recorded; addItemAction keeps at most one entry per
	 * item key by removing the earlier one before appending.
	 */
	protected ArrayList<ItemAction> list_data;
	/**
	 * Resolved lazily by getLatestSyncTime; putLatestSyncTime writes to it without resolving it,
	 * so it relies on the constructor having already reached getLatestSyncTime through
	 * loadData(true).
	 */
	protected File time_file;
	/**
	 * The handler passed to the latest startUpLoadSync; it receives the result code once a reply
	 * has been handled.
	 */
	private Handler res_handler;

	/**
	 * Clears only the in-memory list; the journal file keeps its contents until the next
	 * saveToFile.
	 */
	public void recycle() {
		if (list_data != null)
			list_data.clear();
	}

	DataSyncRecoder(Context context, String user_id) {
		context_ = context;
		// Bound to the main looper so replies are handled, and dialogs shown, on the UI thread.
		// Message 1001 carries a SyncResponsor, and a null one shows a null-result message; 1002
		// carries a failure text that is toasted before the request is cancelled.
		syncHandler = new Handler(context.getMainLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1001:// 同步请求返回结果
					SyncResponsor responsor = (SyncResponsor) msg.obj;
					if (responsor == null) {
						DialogUtil.resultNull(context_);
						break;
					}
					handleSyncNetDownLoad(responsor);
					break;
				case 1002:// 同步请求失败
					DialogUtil.showToastMsg(context_, msg.obj.toString());
					if (syncFavoritesModule != null)
						syncFavoritesModule.cancelNetwork();
					break;
				default:
					break;
				}
			}
		};
		// Called before createFile, which takes user_path as its directory.
		initUserData(user_id);
		if (file_data == null)
			file_data = FileOperateUtils.createFile(context, user_path,
					FILE_DATA_NAME);
		if (list_data == null) {
			list_data = new ArrayList<ItemAction>();
		}
		// Passing true lets addFirstSync seed the journal with every stored POI and route when no
		// sync time has been recorded yet.
		loadData(true);
	}

	/**
	 * A missing file leaves the list as it is, and a readable file replaces its contents. Passing
	 * false skips first-run seeding, which is what startUpLoadSync uses.
	 */
	public ArrayList<ItemAction> loadData(boolean has_add_sync_info) {
		if (file_data.exists()) {
			String json_data = FileOperateUtils.readStrFromFile(file_data);
			parseJsonData(json_data);
		}
		if (has_add_sync_info)
			addFirstSync();
		return list_data;
	}

	/**
	 * 如果是第一次运行 且有数据 则把全部数据加入此同步表
	 */
	private void addFirstSync() {
		// "-2" is what getLatestSyncTime returns for an empty or missing time file. After seeding,
		// the journal is saved and "-1" is written, so later calls skip this branch and the first
		// upload sends "-1" as lasttime.
		String last_time = getLatestSyncTime();
		if (last_time.equals("-2")) {
			PoiSaveFileCookie poi_cookie = DataBaseCookiHelper
					.getPoiDataBaseInstance(context_, user_id);
			if (poi_cookie != null) {
				List<POI> list_poi = poi_cookie.getAllData();
				if (list_poi != null) {
					int len = list_poi.size();
					for (int i = 0; i < len; i++) {
						POI poi = list_poi.get(i);
						if (poi != null) {
							addAddAction(poi.getItemKeyId(),
									ItemAction.ITEM_POI);
						}
					}
				}
			}
			RouteJsonDbCookie route_cookie = DataBaseCookiHelper
					.getRouteDataBaseInstance(context_, user_id);
			if (route_cookie != null) {
				ArrayList<RouteItem> items = route_cookie.getAllRouteData();
				if (items != null) {
					int len = items.size();
					for (int i = 0; i < len; i++) {
						RouteItem item = items.get(i);
						if (item != null) {
							addAddAction(item.getKeyId(), ItemAction.ITEM_ROUTE);
						}
					}
				}
			}
			saveToFile();
			putLatestSyncTime("-1");
		}

	}

	/**
	 * Appends without the duplicate check of addItemAction; only addFirstSync calls it.
	 */
	private void addAddAction(String item_id, int item_type) {
		ItemAction action = new ItemAction(item_id, item_type,
				ItemAction.ADD_ACTION);
		list_data.add(action);
	}

	/**
	 * Returns false when the list is null or serialisation yields an empty string. An empty list
	 * still writes {"items":[]}, which is how deleteAllIActions empties the file.
	 */
	public boolean saveToFile() {
		boolean res = false;
		if (list_data != null) {
			String json_str = jsonDataToStr();
			if (json_str != null && json_str.length() > 0) {
				res = FileOperateUtils.writeToFile(file_data, json_str);
			}

		}
		return res;
	}

	/**
	 * 解析json数据
	 * 
	 * @param strJsonData
	 */
	void parseJsonData(String strJsonData) {
		// Null or empty input leaves the list untouched.
		if (strJsonData == null || strJsonData.length() == 0)
			return;
		try {
			JSONObject jsons = new JSONObject(strJsonData);
			// A missing "items" array throws here, before the list is cleared, so the old contents
			// survive. A bad element later in the loop leaves only the entries parsed before it.
			JSONArray tPoiJsonAry = jsons.getJSONArray("items");
			if (list_data == null) {
				list_data = new ArrayList<ItemAction>();
			} else
				list_data.clear();
			int len = tPoiJsonAry.length();
			for (int i = 0; i < len; i++) {
				JSONObject json_tmp = tPoiJsonAry.getJSONObject(i);
				if (json_tmp != null) {
					ItemAction action = parseItemAction(json_tmp);
					list_data.add(action);
				}
			}
		} catch (JSONException exc) {
			System.out.println("Jsons parse error !");
		}
	}

	/**
	 * 把数据转成json str
	 * 
	 * @return
	 */
	String jsonDataToStr() {
		// Stays empty if building the JSON fails, which makes saveToFile skip the write.
		String jsson_str = "";
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			// 添加同步操作列表
			JSONArray jsonArray = new JSONArray();
			int size = list_data.size();
			for (int i = 0; i < size; i++) {
				ItemAction action = list_data.get(i);
				addToJsonArray(jsonArray, action);
			}
			jsonObject.put("items", jsonArray);
			jsson_str = jsonObject.toString();
		} catch (JSONException e) {
		}
		return jsson_str;
	}

	/**
	 * Every field is read through JsonHelper, so a missing tag gives -1 for the numbers and "" for
	 * the key instead of an exception.
	 */
	private ItemAction parseItemAction(JSONObject jsObj) {
		ItemAction action = new ItemAction();
		action.action_type = JsonHelper.getJsonInt(jsObj,
				ItemAction.ACTION_TYPE_TAG);
		action.item_key_id = JsonHelper.getJsonStr(jsObj,
				ItemAction.ITEM_KEY_MD5_TAG);
		action.item_type = JsonHelper.getJsonInt(jsObj,
				ItemAction.ITEM_TYPE_TAG);
		return action;
	}

	private void addToJsonArray(JSONArray array, ItemAction action) {
		if (action != null) {
			JSONObject jsObj = new JSONObject();
			// Numbers are stored as strings, for example action_type 3 becomes "3";
			// parseItemAction reads them back with getJsonInt.
			JsonHelper.putJsonStr(jsObj, ItemAction.ACTION_TYPE_TAG,
					action.action_type);
			JsonHelper.putJsonStr(jsObj, ItemAction.ITEM_KEY_MD5_TAG,
					action.item_key_id);
			JsonHelper.putJsonStr(jsObj, ItemAction.ITEM_TYPE_TAG,
					action.item_type);
			array.put(jsObj);
		}
	}

	/**
	 * Scans linearly by item key only, ignoring item type. Returns the first matching index, or -1
	 * for no match or a null action.
	 */
	public int hasSavedAction(ItemAction action) {
		if (action != null) {
			String md5_id = action.item_key_id;
			int len = list_data.size();
			for (int i = 0; i < len; i++) {
				ItemAction it = list_data.get(i);
				if (it.item_key_id.equals(md5_id)) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	/**
	 * 把一条同步记录给此同步列表
	 * 
	 * @param action
	 * @return
	 */
	public int addItemAction(ItemAction action) {
		if (action == null)
			return -1;
		// When the key is already listed, the old entry is removed and the new one is appended at
		// the end. A delete or an add simply replaces the old entry, while an update inherits the
		// old action type, so an item added and then edited still uploads as an add. For example,
		// with [k1 add, k2 add], an update of k1 yields [k2 add, k1 add] and returns 1. Any other
		// action type on a listed key is rejected with -1, and an unlisted key is always appended.
		int res = hasSavedAction(action);
		boolean can_add = true;
		if (res > -1) {
			if (action.action_type == ItemAction.DELETE_ACTION) {
				list_data.remove(res);
				can_add = true;
			} else if (action.action_type == ItemAction.UPDATE_ACTON) {
				ItemAction saved_action = list_data.get(res);
				action.action_type = saved_action.action_type;
				list_data.remove(res);
				can_add = true;
			} else if (action.action_type == ItemAction.ADD_ACTION) {
				list_data.remove(res);
				can_add = true;
			} else
				can_add = false;
		}
		if (!can_add)
			return -1;
		// The size before the append, which is the new entry's index.
		int index = list_data.size();
		list_data.add(action);
		return index;

	}

	/**
	 * Out-of-range indexes are ignored, and the file is not rewritten here.
	 */
	public void deleteItemAction(int index) {
		if (list_data != null && index >= 0 && index < list_data.size()) {
			list_data.remove(index);
		}
	}

	/**
	 * Unlike recycle, this also persists the now-empty list.
	 */
	public void deleteAllIActions() {
		if (list_data != null) {
			list_data.clear();
		}
		saveToFile();
	}

	public void startUpLoadSync(String uid, String authority_token,
			Handler result_handler) {
		// Flushing and then reloading without seeding makes the upload send exactly what is on
		// disk.
		saveToFile();
		loadData(false);
		res_handler = result_handler;
		try {
			// The request body is {uid, token, ac:"syns", data:{lasttime, data:[actions]}}, with
			// each action built by getJson.
			JSONObject script = new JSONObject();
			JsonHelper.putJsonStr(script, "uid", uid);
			JsonHelper.putJsonStr(script, "token", authority_token);
			JsonHelper.putJsonStr(script, "ac", "syns");
			// This call also resolves time_file before handleSyncNetDownLoad writes the new time
			// into it.
			String last_time = getLatestSyncTime();
			JSONObject data_script = new JSONObject();
			JsonHelper.putJsonStr(data_script, "lasttime", last_time);
			JSONArray array = new JSONArray();
			int len = list_data.size();
			for (int i = 0; i < len; i++) {
				ItemAction action = list_data.get(i);
				JSONObject js_obj = getJson(action);
				if (js_obj != null) {
					array.put(js_obj);
				}
			}
			data_script.put("data", array);
			script.put("data", data_script);
			startNetUpload(script);
		} catch (JSONException e) {
		}
	}

	/**
	 * Any earlier request's progress bar is removed and its network call cancelled before a fresh
	 * module is created and wired to syncHandler.
	 */
	void startNetUpload(JSONObject jsons) {
		if (syncFavoritesModule != null) {
			syncFavoritesModule.destroyProgressBar();
			syncFavoritesModule.cancelNetwork();
		}
		syncFavoritesModule = new SyncFavoritesModule(context_);
		syncFavoritesModule.setHandler(syncHandler);
		syncFavoritesModule.setShowProgress(true);
		syncFavoritesModule.startRequest(jsons.toString());
	}

	SyncFavoritesModule syncFavoritesModule = null;
	Handler syncHandler = null;
	/**
	 * Kept as a field so the confirm-button listener for result -2 can read it after
	 * handleSyncNetDownLoad has returned.
	 */
	int codeRes = -1;

	/**
	 * Results -4 and 0 both end with code 20485 after the journal is cleared and the server time
	 * stored; only 0 first applies the downloaded changes. Result -2 keeps the journal and sends
	 * 20482 only when the user confirms the dialog. Result -1 shows an error and sends nothing.
	 * Any other code falls through with codeRes at -1, clears the journal and sends -1.
	 */
	void handleSyncNetDownLoad(SyncResponsor responsor) {
		String last_time = responsor.getLastSyncTime();
		codeRes = -1;
		if (responsor.result_code == -4) {
			codeRes = 20485;
		} else if (responsor.result_code == 0) {
			JSONArray sync_array = responsor.getSyncJSONArray();
			handleDownLoad(sync_array);
			codeRes = 20485;
		} else if (responsor.result_code == -2) {
			// 不清空本地同步操作记录，提示后再通知结果
			codeRes = 20482;
			String msg = responsor.getResultDesc();
			CustomAlertDialog alert_dialog = (CustomAlertDialog) App
					.getDialogFactory().getDialog(1, context_);
			alert_dialog.setDlgTitle(R.string.alert_tip).setMsg(msg)
					.setPositiveButton(R.string.alert_button_confirm,
							new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									sendResMessage(codeRes);
								}

							}).show();
			return;
		} else if (responsor.result_code == -1) {
			String msg = responsor.getResultDesc();
			DialogUtil.resultError(context_, msg);
			return;
		}
		// The route store is saved after handleDownLoad may have changed it, and only then is the
		// caller sent codeRes.
		deleteAllIActions();
		putLatestSyncTime(last_time);
		RouteJsonDbCookie route_cookie = DataBaseCookiHelper
				.getRouteDataBaseInstance(context_, user_id);
		if (route_cookie != null) {
			route_cookie.saveToFile();
		}
		sendResMessage(codeRes);
	}

	/**
	 * Does nothing when no handler was given to startUpLoadSync.
	 */
	void sendResMessage(int code) {
		if (res_handler != null) {
			Message message = res_handler.obtainMessage(code);
			res_handler.sendMessage(message);
		}
	}

	/**
	 * Each element carries "id" and "ac", and add and update elements also carry "data", which is
	 * read as a string and parsed again as an object. A malformed element is skipped by the
	 * per-iteration catch, and the remaining elements still run.
	 */
	void handleDownLoad(JSONArray array) {
		if (array != null) {
			int len = array.length();
			for (int i = 0; i < len; i++) {
				try {
					JSONObject data = array.getJSONObject(i);
					String item_key = JsonHelper.getJsonStr(data, "id");
					int action = JsonHelper.getJsonInt(data, "ac");
					if (action == ItemAction.DELETE_ACTION) {
						handleNetDelJson(item_key);
					} else if (action == ItemAction.ADD_ACTION
							|| action == ItemAction.UPDATE_ACTON) {
						String json_str = data.getString("data");
						JSONObject json = new JSONObject(json_str);
						handleNetAddJson(json);
					}
				} catch (JSONException e) {
				}

			}
		}
	}

	/**
	 * The key is removed from both stores because a delete does not say which type the item was.
	 * If the POI store is unavailable, the method returns before the route store is tried.
	 */
	void handleNetDelJson(String item_key_id) {
		if (item_key_id == null || item_key_id.length() == 0)
			return;
		PoiSaveFileCookie poi_cookie = DataBaseCookiHelper
				.getPoiDataBaseInstance(context_, user_id);
		if (poi_cookie == null)
			return;
		POI poi = poi_cookie.getPoiItem(item_key_id);
		if (poi != null) {
			poi_cookie.deleteForce(poi);
		}
		RouteJsonDbCookie route_cookie = DataBaseCookiHelper
				.getRouteDataBaseInstance(context_, user_id);
		if (route_cookie != null) {
			route_cookie.delItemForce(item_key_id);
		}
	}

	/**
	 * The "type" field picks the store, and any other value is ignored. A POI that fails to parse
	 * is skipped, while the route result is passed on as returned.
	 */
	void handleNetAddJson(JSONObject json) {
		if (json == null)
			return;
		int content_type = JsonHelper.getJsonInt(json, "type");
		if (content_type == ItemAction.ITEM_POI) {
			POI item = PoiItemJsonUtils.getPoiFromJson(json);
			if (item != null) {
				PoiSaveFileCookie poi_cookie = DataBaseCookiHelper
						.getPoiDataBaseInstance(context_, user_id);
				if (poi_cookie != null) {
					poi_cookie.addForce(item);
				}
			}
		} else if (content_type == ItemAction.ITEM_ROUTE) {
			RouteItem route_item = RouteItemJsonUtils
					.getRouteItemFromJson(json);

			RouteJsonDbCookie route_cookie = DataBaseCookiHelper
					.getRouteDataBaseInstance(context_, user_id);
			if (route_cookie != null) {
				route_cookie.addItemForce(route_item);
			}
		}
	}

	void testSaveSyncToFile(JSONObject jsons) {
	}

	/**
	 * For add and update, the item's current content is looked up by key and embedded. For a
	 * delete, or when no content is found, "data" is the string "null"; for example, deleting key
	 * k gives {"id":"k","data":"null","ac":"3"}.
	 */
	private JSONObject getJson(ItemAction action) {
		JSONObject data_json = null;
		if (action == null)
			return data_json;
		JSONObject item_contents_json = null;
		String item_key_md5 = action.item_key_id;
		if (action.action_type == ItemAction.ADD_ACTION
				|| action.action_type == ItemAction.UPDATE_ACTON) {
			if (action.item_type == ItemAction.ITEM_POI) {
				PoiSaveFileCookie poi_cookie = DataBaseCookiHelper
						.getPoiDataBaseInstance(context_, user_id);
				if (poi_cookie != null) {
					item_contents_json = PoiItemJsonUtils
							.getJsonFromPOI(poi_cookie.getPoiItem(item_key_md5));
				}
			} else if (action.item_type == ItemAction.ITEM_ROUTE) {
				RouteJsonDbCookie route_cookie = DataBaseCookiHelper
						.getRouteDataBaseInstance(context_, user_id);
				if (route_cookie != null) {
					item_contents_json = RouteItemJsonUtils
							.getJsonFromRouteItem(route_cookie
									.getRouteItem(item_key_md5));
				}
			}

		}
		data_json = new JSONObject();
		JsonHelper.putJsonStr(data_json, "id", item_key_md5);
		try {
			if (item_contents_json != null) {
				data_json.put("data", item_contents_json);
			} else {
				JsonHelper.putJsonStr(data_json, "data", null);
			}
		} catch (JSONException e) {
		}
		JsonHelper.putJsonStr(data_json, "ac", action.action_type);
		return data_json;
	}

	/**
	 * 获取同步时间
	 * 
	 * @return
	 */
	public String getLatestSyncTime() {
		// An empty or missing file maps to "-2", the never-synced marker that addFirstSync checks.
		if (time_file == null)
			time_file = FileOperateUtils.createFile(context_, user_path,
					TIME_FILE_NAME);
		String data = FileOperateUtils.readStrFromFile(time_file);
		if (data == null || data.length() == 0)
			data = "-2";
		return data;
	}

	/**
	 * 保存同步时间
	 * 
	 * @param time
	 */
	public void putLatestSyncTime(String time) {
		// Replaces the file's contents through writeToFile's delete-and-recreate.
		FileOperateUtils.writeToFile(time_file, time);
	}

}
