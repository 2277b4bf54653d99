/*
 * Defines string constants for road live requests: one request type and the function names for
 * binding a device, reading, liking and commenting on reports, subscribing, sharing and deleting,
 * editing the user, and nearby queries. It also names the key of the result in a response. Each
 * constant pairs a Java name with the wire value that is actually sent.
 */
package com.autonavi.jalnovio.net.ap.dataentry.road_live;

public class RoadLiveDataEntry {
    /**
     * 路况实况
     */
    public static final String AP_REQUEST_TYPE = "road_live";
    public static final String AP_FUNC_BING_PUSH_TOKEN = "bind_push_token";//绑定设备
    public static final String AP_FUNC_GET_ROAD_USER_INFO = "get_road_user_info";//健全订阅状态
    public static final String AP_FUNC_MAP_ROAD_IMAGE = "map_road_image";//地图筛选路况实况列表
    public static final String AP_FUNC_SINGLE_ROAD_IMAGE = "single_road_image";//指定图片获取路况实况信息
    public static final String AP_FUNC_THUMB_IMAGE = "thumb_image";//点赞指定的图片
    public static final String AP_FUNC_CANCLE_THUMB_IMAGE = "cancel_thumb_image";//取消点赞指定的图片
    public static final String AP_FUNC_COMMENT_ROAD_IMAGE = "comment_road_image";//评论指定的路况实况
    /**
     * add_subscribe_road, get_road_user_subscribe and del_road_user_subscribe form the add, list
     * and delete set for subscribed sections.
     */
    public static final String AP_FUNC_ADD_SUBSCRIBE_ROAD = "add_subscribe_road";//订阅路段
    public static final String AP_FUNC_GET_ROAD_USER_SUBSCRIBE = "get_road_user_subscribe";//获取所有被订阅路段
    public static final String AP_FUNC_DEL_ROAD_USER_SUBSCRIBE = "del_road_user_subscribe";//删除被订阅路段
    public static final String AP_FUNC_GET_ROUND_ROAD = "get_around_road_event";//获取周边路段事件
    /**
     * GET_ROUND_EVENT maps to get_road_event, a query for a given road according to its note, not
     * a nearby one.
     */
    public static final String AP_FUNC_GET_ROUND_EVENT = "get_road_event";//获取指定路段路况实况

    public static final String AP_FUNC_GET_ROAD_USER_SHARE = "get_road_user_share";//获取所有已分享路况
    public static final String AP_FUNC_SHARE_ROAD_IMAGE = "share_road_image";//分享路况实况
    public static final String AP_FUNC_DEL_ROAD_USER_SHARE = "del_road_user_share";//删除自己分享的路况
    public static final String AP_FUNC_EDIT_ROAD_USER_PORTRAIT = "edit_road_user_portrait";//修改自己头像
    public static final String AP_FUNC_EDIT_ROAD_USER_NAME = "edit_road_user_name";//修改自己名字

    public static final String AP_FUNC_UPDATE_ROAD_USER = "update_road_user";//更新路况实况用户基础信息，包括uid，头像等
    public static final String AP_FUNC_SEARCH_AROUND_ROAD = "search_around_road";//查询周边道路
    public static final String AP_FUNC_GET_ALL_EVENT = "get_all_event";//获取车速事件
    /**
     * Unlike the other constants here, this is a key inside a response, not a function name.
     */
    public static final String AP_RESULT_KEY = "result";
}
