/*
 * Persists per-key history lists in a History table; each row holds a key, a length cap and a list
 * of strings. History.addValue keeps the newest entry last and moves a repeated value to the end.
 * putHistory stores a row by insert-then-update, and clearHistory deletes one key's row.
 */
package com.autonavi.jalnovio.db.main;

import android.content.Context;

import com.autonavi.baselib.db.DbRTException;
import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;
import com.autonavi.jalnovio.db.DbBase;

import java.util.ArrayList;
import java.util.List;

public class DbHistory extends DbBase {
	@DbTable(name = "History")
	public static class History {
		@DbField(name = "key", isDbKey = true, isDbGenerate = false)
		public String key;

		@DbField(name = "maxLen")
		public Integer maxLen;

		@DbField(name = "valueList")
		private List<String> valueList;

		public History() {}

		public History(String key) {
			this.key = key;
		}

		/**
		 * maxLen must be set before the first call, or unboxing it throws. With maxLen 3 and
		 * [a,b,c], adding d gives delta 0, drops a, and ends as [b,c,d]. Adding b instead removes
		 * b first, leaves delta -1, and ends as [a,c,b]. With five items and maxLen 3, delta is 2,
		 * so subList(3,5) keeps two items and the append makes three.
		 */
		public void addValue(String value) {
			if(valueList == null) {
				valueList = new ArrayList<String>();
			}
			int sameIdx = valueList.indexOf(value);
			if(sameIdx >= 0) {
				valueList.remove(sameIdx);
			}
			int deltaVal = valueList.size() - maxLen;//用于对超出长度的内容进行截取
			if(deltaVal == 0) {
				valueList.remove(0);
			}else if(deltaVal > 0) {
				valueList = valueList.subList(deltaVal + 1, valueList.size());
			}
			valueList.add(value);
		}

		public List<String> getValues() {
			if(valueList == null) {
				valueList = new ArrayList<String>();
			}
			return valueList;
		}

		public void clear() {
			if(valueList == null) {
				valueList = new ArrayList<String>();
			}
			valueList.clear();
		}
	}

	public DbHistory(Context context) {
		super(context);
	}

	public List<History> getAllHistory() throws DbRTException {
		return dbContext.getList(new History());
	}

	public void putHistory(History history) throws DbRTException {
		if (history == null) {
			throw new DbRTException("参数history不能为空！");
		}
		// The key identifies the row, and addValue unboxes maxLen, so both are required.
		if (history.key == null || history.maxLen == null) {
			throw new DbRTException("历史记录Key值不能为空！");
		}
		// Insert first; a DbRTException, as for an existing key, switches to updating that row.
		try {
			dbContext.add(history);
		} catch (DbRTException e) {
			dbContext.update(history);
		}
	}

	public void clearHistory(String key) throws DbRTException {
		if (key == null) {
			// A null key would make the delete template match every row, as the message warns.
			throw new DbRTException("key值不能为空，否则将导致所有历史记录都被清空！");
		}
		dbContext.delete(new History(key));
	}
}
