/*
 * Shared constants for bus reminders: the property names stored per reminder, two mark values, the
 * reminder database name, and weekday codes "1" for Monday through "7" for Sunday.
 */
package com.autonavi.minimap.busline;

public class RemindConstants {

    /**
     * Names of the per-reminder properties, from the weekday set to the interval.
     */
    public static final String[] REMIND_PROP_NAMES = { "week", "endTime", "startTime", "effective", "smsMode", "interval" };
    public static final String REMIND_MARK_0 = "0";
    public static final String REMIND_MARK_1 = "1";

    public static final String DB_NAME = "remind_db";
    /**
     * 周一
     */
    public static final String REMIND_WEEK_1 = "1";
    /**
     * 周二
     */
    public static final String REMIND_WEEK_2 = "2";
    /**
     * 周三
     */
    public static final String REMIND_WEEK_3 = "3";
    /**
     * 周四
     */
    public static final String REMIND_WEEK_4 = "4";
    /**
     * 周五
     */
    public static final String REMIND_WEEK_5 = "5";
    /**
     * 周六
     */
    public static final String REMIND_WEEK_6 = "6";
    /**
     * 周日
     */
    public static final String REMIND_WEEK_7 = "7";

}
