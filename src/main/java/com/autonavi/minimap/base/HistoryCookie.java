/*
 * Stores search strings in DBLite, one table per name, newest first, with up to 20 per table.
 * Methods given a null table name fall back to the keyword table. Each call opens and loads its
 * own DBLite. Saves and single-item deletes write straight to disk, while the bulk deletes use
 * deleteData.
 */
package com.autonavi.minimap.base;

import android.content.Context;
import android.widget.Toast;

import com.autonavi.minimap.util.DBLite;
import com.autonavi.minimap.util.DBRecordItem;

/**
 * 搜索历史Cookie
 *
 *
 */
public class HistoryCookie {
    public static String KeyWord_HistoryCookieTag = "SearchHistory";
    public static String Busline_HistoryCookieTag = "BuslineSearchHistory";
    public static String WhereAreYou_HistoryCookieTag = "WhereAreYouHistory";

    private Context mContext;

    public HistoryCookie(Context context) {
        mContext = context;
    }

    /**
     * 获取搜索历史
     *
     * @return 历史记录列表
     */
    public String[] getHistoryList(String tablename) {
        if (tablename == null) {
            tablename = KeyWord_HistoryCookieTag;
        }
        DBLite db = new DBLite(mContext, null, tablename);
        db.loadData();
        String[] strList = new String[db.getRecordSize()];
        for (int i = 0; i < db.getRecordSize(); i++) {
            DBRecordItem tmp = db.getRecord(i);
            // Entries come back in stored order, which is newest first because saveHistory inserts
            // at index 0. A record without a value gives "".
            strList[i] = tmp.getStringValue("history", "");
        }
        return strList;
    }

    public void saveHistory(String str, String tablename) {
        // Null or empty strings are not stored.
        if (null == str || str.equals(""))
            return;
        if (tablename == null) {
            tablename = KeyWord_HistoryCookieTag;
        }
        DBLite db = new DBLite(mContext, null, tablename);
        db.loadData();
        // The count is taken before any deletion, so the cap check below uses the size as loaded.
        int count = db.getRecordSize();
        for (int i = 0; i < count; i++) {
            DBRecordItem tmpItem = db.getRecord(i);
            String strWord = tmpItem.getStringValue("history", "");
            if (str.contentEquals(strWord)) {
                try {
                    db.deleteRecord(i);
                    break;
                } catch (Exception e) {
                }
            }
        }
        // When 20 or more records were loaded, the one at index count-1 is deleted before the
        // insert. For example, with 20 stored and a new word, index 19 is deleted and the word
        // goes in at 0, leaving 20.
        if (20 <= count) {
            try {
                db.deleteRecord(count - 1);
            } catch (Exception e) {
            }
        }
        DBRecordItem item = new DBRecordItem();
        item.setStringValue("history", str);
        db.insertRecord(item, 0); // 添加搜索记录

        try {
            db.saveToDisk();
        } catch (Exception e) {
        }
    }

    /**
     * 删除全部历史记录
     */
    public void delHistoryCookie() {
        // Only the keyword and bus-line tables are cleared here. The WhereAreYou table is left as
        // it is.
        DBLite db = new DBLite(mContext, null, KeyWord_HistoryCookieTag);
        db.deleteData();

        db = new DBLite(mContext, null, Busline_HistoryCookieTag);
        db.deleteData();
    }


    public void delHistoryCookie(String tableName) {
        DBLite db = new DBLite(mContext, null, tableName);
        db.deleteData();
        Toast.makeText(mContext, "搜索历史记录已清空", Toast.LENGTH_SHORT).show();
    }

    /**
     * 删除单个历史记录
     */
    public void delHistoryPoi(String tablename,String poiName) {
        if (tablename == null) {
            tablename = KeyWord_HistoryCookieTag;
        }
        DBLite db = new DBLite(mContext, null, tablename);
        db.loadData();
        // Each matching record is deleted, and the store is saved right after each deletion.
        // Exceptions are ignored.
        for (int i = 0; i < db.getRecordSize(); i++) {
            DBRecordItem tmpItem = db.getRecord(i);
            String strWord = tmpItem.getStringValue("history", "");
            if (poiName.equals(strWord)) {
                try {
                    db.deleteRecord(i);
                    db.saveToDisk();
                } catch (Exception e) {
                }
            }
        }
    }
}
