/*
 * Holds the column names and assembles, once at class load, the CREATE TABLE statements for the
 * label and download-file tables that DBCreator executes.
 */
package com.zenvivio.db;

public class DBHelper {
    /**
     * These fields must stay declared above the SQL strings: static initializers run in textual
     * order, and a name read before its assignment would be appended as null.
     */
    private static String  columnId = "id";
    private static String  columnType = "type";
    private static String  columnLabelType = "labeltype";
    private static String  columnOldLabelType = "oldlabeltype";
    private static String  columnLon = "lon";
    private static String  columnLat = "lat";
    private static String  columnOldLon = "oldlon";
    private static String  columnOldLat = "oldlat";
    private static String  columnAngel = "angel";
    private static String  columnLocation = "location";
    private static String  columnIsUpload = "isupload";
    private static String  columnTime = "time";
    private static String  columnLabel = "label";
    private static String  columnFileName = "filename";
    private static String  columnCityCode = "citycode";
    private static String  columnFileSize = "filesize";
    private static String  columnLastTime = "lasttime";
    /**
     * Every column except the text primary key id and location is declared not null, so an insert
     * must supply all the others.
     */
    static final String createLabelTableSql = new StringBuffer()
            .append("Create table ").append("labeltable").append(" (")
            .append(columnId).append(" text primary key,")
            .append(columnType).append(" integer not null,")
            .append(columnLabelType).append(" integer not null,")
            .append(columnOldLabelType).append(" integer not null,")
            .append(columnLon).append(" double not null,")
            .append(columnLat).append(" double not null,")
            .append(columnOldLon).append(" double not null,")
            .append(columnOldLat).append(" double not null,")
            .append(columnAngel).append(" integer not null,")
            .append(columnLocation).append(" text,")
            .append(columnIsUpload).append(" integer not null,")
            .append(columnTime).append(" text not null)").toString();
    /**
     * Built the same way; the result is exactly: Create table downfile (filename text not
     * null,lasttime integer not null,citycode text not null,filesize integer not null).
     */
    static final String createDownfileTableSql = new StringBuffer()
            .append("Create table ").append("downfile").append(" (")
            .append(columnFileName).append(" text not null,")
            .append(columnLastTime).append(" integer not null,")
            .append(columnCityCode).append(" text not null,")
            .append(columnFileSize).append(" integer not null)").toString();


}
