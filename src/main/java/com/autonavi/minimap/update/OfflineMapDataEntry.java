/*
 * Holds the table name, column names, SQL column type strings and fixed values for an offline map
 * city table. No code here creates or queries that table.
 */
package com.autonavi.minimap.update;

public class OfflineMapDataEntry {

    // 表名
    public static final String TABLE_NAME = "offlinemapcity";

    // 字段类型

    public static final String TYPE_TEXT = "TEXT";

    public static final String TYPE_INT = "INTEGER";

    public static final String TYPE_VARCHAR = "VARCHAR(255)";

    public static final String TYPE_TINYINT = "TINYINT";

    public static final String COLUME_ID = "id";

    public static final String COLUME_CITY_NAME = "name";

    public static final String COLUME_CITY_STATUS = "status";

    public static final String COLUME_DOWNLOAD_TYPE = "download_type";

    /**
     * Values for the download_type column: 1 marks an automatic download and 2 a manual one.
     */
    public static final int DOWNLOAD_TYPE_AUTODOWNLOAD = 1;

    public static final int DOWNLOAD_TYPE_MANUALDOWNLOAD = 2;

    public static final String COLUME_OPERATE_TIME = "time";

    public static final String[] HOTCITYCODE = { "110000", "310000", "120000",
            "500000" };

    /**
     * 数据状态。
     */
    public static class MapDataStatus {

        /** 数据已删除 */
        public static final int DATA_REMOVED = 101;
    }
}
