/*
 * Defines a single public static string constant, DB_NAME, for shared use.
 */
package com.autonavi.minimap.road_live;

public class RoadLiveDraftConstants {

    public static final String DB_NAME = "road_live_draft";
}
