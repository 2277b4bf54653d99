/*
 * Keeps a newest-first list of city names, at most 15, in the DBLite store under the "CityHistory"
 * tag. Each method opens and loads a fresh DBLite on that tag, so nothing is cached between calls.
 * saveHistory moves a repeated name to the front instead of storing it twice.
 */
package com.autonavi.minimap.base;

import android.content.Context;

import com.autonavi.minimap.util.DBLite;
import com.autonavi.minimap.util.DBRecordItem;

import java.util.ArrayList;

/**
 * 城市搜索历史cookie
 *
 */

public class CityHistoryCookie {
    protected Context mContext;
    private String HistoryCookieTag = "CityHistory";

    public CityHistoryCookie(Context context) {
        mContext = context;
    }

    /**
     * Cap on stored names, applied only in saveHistory.
     */
    private final int maxCount = 15;

    /**
     * 获取搜索历史
     *
     * @return 历史记录列表
     */
    public String[] getHistoryList() {
        DBLite db = new DBLite(mContext, null, HistoryCookieTag);
        db.loadData();
        String[] strList = new String[db.getRecordSize()];
        for (int i = 0; i < db.getRecordSize(); i++) {
            DBRecordItem tmp = db.getRecord(i);
            strList[i] = tmp.getStringValue("name", "");
        }
        return strList;
    }

    public void saveHistory(String str) {
        DBLite db = new DBLite(mContext, null, HistoryCookieTag);
        db.loadData();
        ArrayList<DBRecordItem> list = db.getRecords();
        for (int i = 0; i < list.size(); i++) {
            DBRecordItem tmpItem = list.get(i);
            String strWord = tmpItem.getStringValue("name", null);
            if (strWord.equals(str)) {
                list.remove(i);
                break;
            }
        }
        // Drops the last entry only when 15 or more remain, so the list holds at most 15 after the
        // insert. For example, with 15 names and a new one, index 14 is dropped and the new name
        // goes in at 0, leaving 15. A repeated name was already removed above, which leaves room
        // for it.
        if (maxCount - 1 < list.size()) // 保留15条历史记录
        {
            list.remove(list.size() - 1);
        }
        DBRecordItem item = new DBRecordItem();
        item.setStringValue("name", str);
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
        DBLite db = new DBLite(mContext, null, HistoryCookieTag);
        db.deleteData();
    }
}
