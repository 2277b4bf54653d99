/*
 * String constants for the food-sharing request type and its function names: map and share lists,
 * thumbs up and its cancel, comments, sharing, following, unfollowing, user follows and shares,
 * and lookups of pictures by POI id and of POIs by name.
 */
package com.autonavi.jalnovio.net.ap.dataentry.dish_live;

/**
 * 美食分享接口常量
 *
 */
public class DishLiveDataEntry {

    /**
     * The value is road_live, which the class name does not reflect, so keep the exact string when
     * changing it.
     */
    public static final String AP_REQUEST_TYPE = "road_live";

    public static final String AP_REQUEST_FUNCTION_GET_MAP_DISH_LIVE = "get_map_food_list";
    public static final String AP_REQUEST_FUNCTION_SHARE_LIST = "get_share_list";
    public static final String AP_REQUEST_FUNCTION_FOOD_THUMB = "food_thumb_image";
    public static final String AP_REQUEST_FUNCTION_FOOD_CANCEL_THUMB = "food_cancel_thumb_image";
    public static final String AP_REQUEST_FUNCTION_COMMENT = "comment_food_image";
    public static final String AP_REQUEST_FUNCTION_SHARE = "share_food_image";
    public static final String AP_REQUEST_FUNCTION_FOLLOW = "add_subscribe_food";
    public static final String AP_REQUEST_FUNCTION_UNFOLLOW = "del_food_user_subscribe";
    public static final String AP_REQUEST_FUNCTION_GET_USER_FOLLOW = "get_food_user_subscribe";
    public static final String AP_REQUEST_FUNCTION_GET_USER_SHARE = "get_food_user_share";
    public static final String AP_REQUEST_FUNCTION_GET_PICTURE_BY_POI_ID = "get_picture_list_by_poi_id";
    public static final String AP_REQUEST_FUNCTION_GET_POI_BY_NAME = "get_poi_by_name";

}
