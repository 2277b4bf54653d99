/*
 * Integer codes stored in the history type column to separate one-box and dish searches, plus the
 * database file name.
 */
package com.autonavi.minimap.searchhistory;

public class SearchHistoryConstants {
    //历史记录类型
    public static final int HISTORYWORD_TYPE_ONEBOX = 1; //一框
    public static final int HISTORYWORD_TYPE_DISHLIVE = 2; //菜式
    public static final int HISTORYWORD_TYPE_ONEBOX_POIWORD= 3; //一框POI
    public static final int HISTORYWORD_TYPE_DISHLIVE_POIWORD= 4; //菜式POI
    public static final String DB_NAME = "searchhistory";
}
