/*
 * Keeps one user's saved routes as an in-memory list of RouteItem, backed by a JSON file named
 * route_save_cookie under the user's path. On construction it first migrates a legacy XML file if
 * one exists, deleting it and writing the JSON file; otherwise it parses the existing JSON file.
 * Items are matched by getKeyId(). addRouteItem and deleteRouteItem record ItemAction entries with
 * the user's DataSyncRecoder, while the force variants change the list without recording anything.
 * List changes reach disk through saveToFile, which also saves the sync recorder.
 */
package com.autonavi.minimap.save.helper;

import android.content.Context;
import android.graphics.Point;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteJsonDbCookie extends BaseFavoritesCooki {

	private static final String FILE_NAME = "route_save_cookie";

	public final int MaxCount = 15;

	// json data
	private ArrayList<RouteItem> list_data;

	/**
	 * file_data is created here only if initUserData left it null. initData needs context_,
	 * user_path and file_data already set.
	 */
	RouteJsonDbCookie(Context context, String user_id) {
		context_ = context;
		initUserData(user_id);

		if (file_data == null)
			file_data = FileOperateUtils.createFile(context_, user_path,
					FILE_NAME);
		initData();
	}

	/**
	 * After clear(), jsonDataToStr yields {"items":[]}, which is not empty. So saveToFile
	 * overwrites the file with an empty list rather than skipping the write.
	 */
	public void recycle() {
		if (list_data != null)
			list_data.clear();
		saveToFile();
	}

	void initData() {
		if (list_data == null)
			list_data = new ArrayList<RouteItem>();
		// When the XML migration runs, its list wins and the JSON file is not read.
		if (loadXmlFileData() == false) {
			if (file_data.exists()) {
				String jsons_str = FileOperateUtils.readStrFromFile(file_data);
				parseJsonData(jsons_str);
			}
		}
	}

	public ArrayList<RouteItem> getAllRouteData() {
		return list_data;
	}

	/**
	 * Linear search returning the first item whose key equals key_id. Items with a null or empty
	 * key are skipped, and a null key_id matches nothing.
	 */
	public RouteItem getRouteItem(String key_id) {
		if (list_data == null || list_data.size() <= 0)
			return null;

		int size = list_data.size();

		for (int i = 0; i < size; i++) {
			RouteItem item = list_data.get(i);
			String itemKey = item.getKeyId();
			if (itemKey == null || itemKey.length() == 0)
				continue;
			if (itemKey.equals(key_id)) {
				return item;
			}
		}
		return null;
	}

	// migrates the legacy xml favorites file, if present
	private boolean loadXmlFileData() {
		boolean loaded = false;
		File xmlFile = FileOperateUtils.createSDCardFile(context_,
				"jalnovio/favor", "route_save_cookie.xml");
		// The XML helper's list replaces list_data. The XML file is then deleted, so the migration
		// happens at most once, and saveToFile writes the JSON file straight away.
		if (xmlFile.exists()) {
			list_data = XmlRouteHelper.getInstance(context_).getAllRouteData();
			xmlFile.delete();
			saveToFile();
			loaded = true;
		}
		return loaded;
	}

	void addToSyncRecoder(ItemAction a) {
		if (a == null)
			return;

		DataSyncRecoder recoder = DataBaseCookiHelper.getSyncRecoderInstance(
				context_, user_id);
		if (recoder != null) {
			recoder.addItemAction(a);
		}
	}

	/**
	 * If the key is already saved, the existing index is returned; the item is neither replaced
	 * nor recorded. Otherwise the item is appended. For example, with three items a new key is
	 * added at index 3 and 3 is returned.
	 */
	public int addRouteItem(RouteItem item) {
		int index = -1;
		if (item != null) {
			String key_id = item.getKeyId();
			index = hasSaved(key_id);
			if (index <= -1) {
				list_data.add(item);
				// 1 = add action
				addToSyncRecoder(new ItemAction(key_id, item.type, 1));
				index = list_data.size() - 1;
			}
		}
		return index;
	}

	public void deleteRouteItem(int index) {
		if (list_data == null || index < 0 || index >= list_data.size())
			return;

		// The item is read before removal because its key and type are needed for the delete
		// action.
		RouteItem item = list_data.get(index);
		// 3 = delete action
		addToSyncRecoder(new ItemAction(item.getKeyId(), item.type, 3));

		list_data.remove(index);
	}

	/**
	 * Removing any old entry and then appending moves the item to the end of the list; no sync
	 * action is recorded.
	 */
	public int addItemForce(RouteItem item) {
		int index = -1;
		if (item != null) {
			String key_id = item.getKeyId();
			int has_index = hasSaved(key_id);
			if (has_index > -1)
				list_data.remove(has_index);
			list_data.add(item);
			index = list_data.size() - 1;
		}
		return index;
	}

	public void delItemForce(String key_id) {
		int index = hasSaved(key_id);
		if (index > -1) {
			list_data.remove(index);
		}
	}

	/**
	 * Deletes from index 0 until the list is empty, so each item gets its own delete action. The
	 * file is then removed, not rewritten, so a later initData finds no file and starts empty.
	 */
	public void deleteAllItems() {
		int size = list_data.size();
		if (size <= 0)
			return;
		while (size > 0) {
			deleteRouteItem(0);
			size = list_data.size();
		}
		if (file_data.exists())
			file_data.delete();
	}

	public int hasSavedBusLine(String buslineName, String startName,
			String endName) {
		// Matches a saved line only when its getKeyId equals the MD5 of this joined string, for
		// example "12+A+B".
		String has_key_str = buslineName + "+" + startName + "+" + endName;
		String key_id = ItemKey.createMD5(has_key_str);

		return hasSaved(key_id);
	}

	public int hasSavedCarPath(Point start_point, Point end_point,
			int routeType, int method) {
		// For example, start (1,2), end (3,4), routeType 2 and method 0 give "1+2+3+4+2+0" before
		// hashing.
		String has_key_str = start_point.x + "+" + start_point.y + "+"
				+ end_point.x + "+" + end_point.y + "+" + routeType + "+"
				+ method;
		String key_id = ItemKey.createMD5(has_key_str);

		return hasSaved(key_id);
	}

	public int hasSavedBusPath(Point start_point, Point end_point,
			int routeType, int method) {
		String has_key_str = start_point.x + "+" + start_point.y + "+"
				+ end_point.x + "+" + end_point.y + "+" + routeType + "+"
				+ method;
		String key_id = ItemKey.createMD5(has_key_str);

		return hasSaved(key_id);
	}

	/**
	 * Returns the first index whose key equals itemKey, or -1 when there is no match or itemKey is
	 * null or empty.
	 */
	private int hasSaved(String itemKey) {
		if (itemKey == null || itemKey.length() == 0)
			return -1;
		int size = list_data.size();
		if (size <= 0)
			getAllRouteData();

		for (int i = 0; i < size; i++) {
			String item_key = list_data.get(i).getKeyId();
			if (itemKey.equals(item_key)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The sync recorder is saved first. The list is written only when serialization gives a
	 * non-empty string; jsonDataToStr returns "" on a JSONException, so in that case the file is
	 * left as it was and false is returned.
	 */
	public boolean saveToFile() {
		boolean saved = false;
		DataSyncRecoder recoder = DataBaseCookiHelper.getSyncRecoderInstance(
				context_, user_id);
		if (recoder != null) {
			recoder.saveToFile();
		}
		if (list_data != null) {
			String json_str = jsonDataToStr();

			if (json_str != null && json_str.length() > 0) {
				saved = FileOperateUtils.writeToFile(file_data, json_str);
			}
		}
		return saved;
	}

	/**
	 * Expects {"items":[...]}. Entries that getRouteItemFromJson turns into null are skipped. On a
	 * JSONException the list keeps whatever items were added before the failure.
	 */
	void parseJsonData(String json_str) {
		if (json_str == null || json_str.length() == 0)
			return;

		try {
			JSONObject items_obj = new JSONObject(json_str);
			JSONArray jsonArray = items_obj.getJSONArray("items");

			if (list_data == null)
				list_data = new ArrayList<RouteItem>();
			else
				list_data.clear();
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject item_obj = jsonArray.getJSONObject(i);
				RouteItem favorite_item = RouteItemJsonUtils
						.getRouteItemFromJson(item_obj);
				if (favorite_item != null) {
					list_data.add(favorite_item);
				}
			}
		} catch (JSONException e) {
			System.out.println("Jsons parse error !");
		}
	}

	String jsonDataToStr() {
		String json_str = "";
		try {
			JSONObject items_obj = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < list_data.size(); i++) {
				RouteItem item = list_data.get(i);
				JSONObject json_obj = RouteItemJsonUtils
						.getJsonFromRouteItem(item);
				// Items whose conversion gives null, such as those with an unhandled route_type or
				// a null route_data, are left out of the saved file.
				if (json_obj != null) {
					jsonArray.put(json_obj);
				}
			}
			items_obj.put("items", jsonArray);
			json_str = items_obj.toString();
		} catch (JSONException e) {

		}
		return json_str;
	}
}
