/*
 * Holds the database name that NaviFromToHistoryService opens.
 */
package com.autonavi.minimap.fromto;

/**
 * 导航起终点历史常量类
 *
 */
public class NaviFromToConstants {

    public static final String DB_NAME = "navifromtohistory";
}
