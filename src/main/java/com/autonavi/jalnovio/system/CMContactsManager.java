/*
 * Resolves a phone number or number fragment to a contact display name through a process-wide
 * singleton, and keeps results in a map until release clears it. initContext must run before the
 * first instance() call, because the constructor throws IllegalArgumentException on a null context
 * and queryPersonName reads that same static context.
 */
package com.autonavi.jalnovio.system;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.jalnovio.permissionchecker.PermissionChecker;

import java.util.HashMap;
import java.util.Map;

public class CMContactsManager {
	private static final byte[] lock = new byte[0];
	private static final String[] query_projection = { Phone.DISPLAY_NAME };
	private static CMContactsManager instance = null;
	private static Context context = null;
	/**
	 * Keys are query strings; values are the found names, or the query itself when the matching
	 * contact has an empty name.
	 */
	private final Map<String, String> mCustomContactCache = new HashMap<String, String>();

	private CMContactsManager(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is not init");
		}
	}

	public static void initContext(Context context) {
		CMContactsManager.context = context;
	}

	public static CMContactsManager instance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new CMContactsManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Empties the cache and drops the singleton so the next instance() call builds a new one; the
	 * static context stays set.
	 */
	public static void release() {
		if (instance != null) {
			instance.clearData();
			instance = null;
		}
	}

	public String queryPersonName(String data) {
		Cursor data_cursor = null;
		String name = mCustomContactCache.get(data);
		int perm_result = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
		// Without READ_CONTACTS the input comes back unchanged, even when a cached name exists.
		if (perm_result == PackageManager.PERMISSION_GRANTED) {
			if (name == null) {
				try {
					// Substring match, so data 555 finds a number such as 13555501234; only the
					// first row's name is used.
					data_cursor = context.getContentResolver().query(Phone.CONTENT_URI, query_projection, Phone.NUMBER + " like ?", new String[] { "%" + data + "%" },
						null);
					if ((data_cursor != null) && data_cursor.moveToFirst()) {
						name = data_cursor.getString(0);
						if (!TextUtils.isEmpty(name)) {
							mCustomContactCache.put(data, name);
						} else {
							mCustomContactCache.put(data, data);
							name = data;
						}
					} else {
						// A miss is not cached, so the same number is queried again on the next
						// call.
						name = data;
					}
				} finally {
					if (data_cursor != null) {
						data_cursor.close();
					}
				}
			}
		} else {
			name = data;
		}
		return name;

	}

	private void clearData() {
		mCustomContactCache.clear();
	}
}
