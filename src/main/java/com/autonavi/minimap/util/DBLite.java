package com.autonavi.minimap.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以文件保存的简单记录表，每条记录是一组键值对，文件内容为json数组
 */
public class DBLite {

	private static final String TAG = "DBLite";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final File mFile;

	private final ArrayList<DBRecordItem> mRecords = new ArrayList<DBRecordItem>();

	/**
	 * @param dir 所在目录，null为应用的files目录
	 * @param name 文件名
	 */
	public DBLite(Context context, String dir, String name) {
		mFile = new File(dir == null ? context.getFilesDir().getAbsolutePath() : dir, name);
	}

	/**
	 * 从文件读入全部记录，替换内存中的记录
	 */
	public void loadData() {
		mRecords.clear();
		mRecords.addAll(read(mFile));
	}

	/**
	 * 把另一个文件中的记录追加到末尾
	 */
	public void appendData(File file) {
		mRecords.addAll(read(file));
	}

	public void saveToDisk() {
		JSONArray array = new JSONArray();
		for (DBRecordItem item : mRecords) {
			array.put(new JSONObject(item.mValues));
		}
		FileOutputStream out = null;
		try {
			mFile.getParentFile().mkdirs();
			out = new FileOutputStream(mFile);
			out.write(array.toString().getBytes(UTF8));
		} catch (IOException e) {
			Log.e(TAG, "save " + mFile, e);
		} finally {
			close(out);
		}
	}

	public int getRecordSize() {
		return mRecords.size();
	}

	public DBRecordItem getRecord(int index) {
		return index >= 0 && index < mRecords.size() ? mRecords.get(index) : null;
	}

	public ArrayList<DBRecordItem> getRecords() {
		return mRecords;
	}

	public void insertRecord(DBRecordItem item, int index) {
		mRecords.add(Math.min(Math.max(index, 0), mRecords.size()), item);
	}

	public void deleteRecord(int index) {
		mRecords.remove(index);
	}

	public void clear() {
		mRecords.clear();
	}

	/**
	 * 清空记录并删除文件
	 */
	public void deleteData() {
		mRecords.clear();
		mFile.delete();
	}

	private static ArrayList<DBRecordItem> read(File file) {
		ArrayList<DBRecordItem> list = new ArrayList<DBRecordItem>();
		if (!file.exists()) {
			return list;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int len;
			while (off < data.length && (len = in.read(data, off, data.length - off)) > 0) {
				off += len;
			}
			JSONArray array = new JSONArray(new String(data, 0, off, UTF8));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				DBRecordItem item = new DBRecordItem();
				for (Iterator<String> keys = obj.keys(); keys.hasNext();) {
					String key = keys.next();
					item.setStringValue(key, obj.getString(key));
				}
				list.add(item);
			}
		} catch (IOException e) {
			Log.e(TAG, "read " + file, e);
		} catch (JSONException e) {
			Log.e(TAG, "read " + file, e);
		} finally {
			close(in);
		}
		return list;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
