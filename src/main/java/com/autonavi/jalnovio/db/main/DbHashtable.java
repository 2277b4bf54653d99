/*
 * Key-value string store on a table named Hashtable in the main database. Reads build a template
 * entity that holds only the key. Writes try an insert and, if the context throws DbRTException,
 * fall back to an update of the same row.
 */
package com.autonavi.jalnovio.db.main;

import android.content.Context;

import com.autonavi.baselib.db.DbRTException;
import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;
import com.autonavi.jalnovio.db.DbBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbHashtable extends DbBase {
	@DbTable(name = "Hashtable")
	public static class Hashtable {
		@DbField(name = "key", isDbKey = true)
		private String key;

		@DbField(name = "value")
		private String value;
	}
	
	public DbHashtable(Context context) {
		super(context);
	}
	/**
	 * Copies every row into a new HashMap; key is the field marked isDbKey, so each key appears
	 * once.
	 */
	public Map<String,String> getAllSettings() throws DbRTException {
		Map<String,String> allSettings = new HashMap<String,String>();
		List<Hashtable> allSettingList = dbContext.getList(new Hashtable());
		for (Hashtable hashtable : allSettingList) {
			allSettings.put(hashtable.key, hashtable.value);
		}
		return allSettings;
	}
	
	public String get(String key) throws DbRTException {
		Hashtable hashtable = new Hashtable();
		hashtable.key = key;
		// Only key is set on the template, so the lookup matches on key; no match returns null.
		hashtable = dbContext.get(hashtable);
		if(hashtable != null) {
			return hashtable.value;
		} else {
			return null;
		}
	}
	
	public void put(String key, String value) throws DbRTException {
		Hashtable hashtable = new Hashtable();
		hashtable.key = key;
		hashtable.value = value;
		// An insert on an existing key raises DbRTException, which turns put into an upsert. A
		// failing update still propagates to the caller.
		try {
			dbContext.add(hashtable);
		} catch (DbRTException e) {
			dbContext.update(hashtable);
		}
	}
}
