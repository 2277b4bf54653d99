/*
 * Collects the string keys that name configuration entries, loosely grouped by feature: special
 * config and logging, location and FPP tuning, registration and token retrieval, real-time bus
 * orders, local-life URLs, login state, HMP connection settings and disclaimers. Every member is a
 * public static final String holding a literal, so each one is a compile-time constant that Java
 * inlines into the classes using it; a changed value takes effect there only after those classes
 * are recompiled. The class holds no state and does no work. The literal, not the constant's name,
 * is the value any user of a key receives.
 */
package com.autonavi.jalnovio.config;

/**
 * Has only static constants and the implicit public constructor; an instance carries nothing, so
 * members are read through the class name.
 */
public class ConfigKeyManager {

    /**
     * 是否为特殊版本
     */
    public static final String SUPPORT_SPECIAL_CONFIG_KEY      = "support_special_config";

    /**
     * 特殊文件路径
     */
    public static final String SPECIAL_CONFIG_FILE_PATH_KEY    = "special_config_file_path";

    /**
     * 支持的log文件配置
     */
    public static final String SUPPORTED_LOG_FILE_CONFIG       = "supported_log_file_config";

    /**
     * log文件配置路径
     */
    public static final String LOG_CONFIG_FILE_PATH            = "log_config_file_path";

    /**
     * 是否为使用本地log
     */
    public static final String LOG_STATUS                      = "log_status";

    /**
     * 是否使用GPS权限定位
     */
    public static final String LOCATION_AUTONAVI_TURN_ON       = "location_autonavi_turn_on";

    /**
     * GPS提示
     */
    public static final String GPSCHECK_KEY                    = "gpsalert";

    /**
     * 开启移动FPP定位
     */
    public static final String HMP_AMAP_URL_PROTOCOL_TURN_ON   = "hmp_amap_url_protocol_turn_on";

    /**
     * 第一次使用一键呼叫
     */
    public static final String FIRST_USE_ONEKEYCALL            = "onekey_first_use";

    /**
     * 最后一次拨打电话
     */
    public static final String LAST_CALL_PHONE                 = "last_call_log";

    /**
     * 一键告警的号码
     */
    public static final String ONE_KEY_NUMBER_KEY              = "one_key_number";

    /**
     * Renaming this constant changes only source references to it, but changing its literal makes
     * it a different key, so anything recorded under local_clicked would no longer be found
     * through it.
     */
    public static final String LOCAL_CLICKED_KEY               = "local_clicked";

    /**
     * 服务器配置文件的时间戳
     */
    public static final String SERVER_CONFIG_TIMESTAMP_KEY    = "server_config_timestamp";

    /**
     * 联通号码
     */
    public static final String UN_NUMBER_KEY                   = "register_un_number";

    /**
     * 移动号码
     */
    public static final String CMCC_NUMBER_KEY                 = "register_cmcc_number";

    /**
     * 移动测试号码
     */
    public static final String CMCC_TEST_NUMBER_KEY            = "register_cmcc_test_number";

    /**
     * The constant's name ends in WEER while its literal ends in week; realtimebus_week is the
     * string actually handed out, so searches of configuration data should use that spelling.
     */
    public static final String REALTIMEBUS_WEER                = "realtimebus_week";

    /**
     * The four realtimebus_ keys share one prefix, which keeps them apart from other keys with
     * similar endings, since all keys here share one space of plain strings.
     */
    public static final String REALTIMEBUS_DISSTATION          = "realtimebus_disstation";

    public static final String REALTIMEBUS_TIMERSET            = "realtimebus_timerset";

    /**
     * No unit is stated for this time value, and the string key carries no type, so whatever
     * writes and reads this entry must agree on its format.
     */
    public static final String REALTIMEBUS_UPDOWNTIME          = "realtimebus_updowntime";

    /**
     * 内网注册页面
     */
    public static final String INTERNET_REGISTER_URL           = "internet_register_url";

    /**
     * 内网登陆页面
     */
    public static final String INTERNET_LOGIN_URL              = "internet_login_url";

    /**
     * 内网重设密码页面
     */
    public static final String INTERNET_FORGETPASSWD_URL       = "internet_forgetpassword_url";

    /**
     * 获取两个字段值访问地址
     */
    public static final String REGISTER_TOKEN_URL_KEY          = "register_token_url";

    /**
     * 客户端下载链接地址
     */
    public static final String DIANZIYAN_URL_KEY               = "dianziyan_update_url";

    /**
     * 短信服务器配置URL
     */
    public static final String MSP_UPDATE_URL_KEY              = "msp_update_url";

    /**
     * 加密所需的key
     */
    public static final String MSP_CIPHER_KEY                  = "msp_cipher_key";

    /**
     * 短信号码检测的URL
     */
    public static final String GET_TOKEN_URL_KEY               = "get_token_url";

    /**
     * 短信已发送判断时长 in ms
     */
    public static final String GET_TOKEN_SEND_MSG_TIME_OUT_KEY = "get_token_send_msg_time_out";

    /**
     * 获取token短信数量
     */
    public static final String GET_TOKEN_SEND_SMS_COUNT_KEY    = "get_token_send_sms_count";

    /**
     * tokensecurity地下网关地址
     */
    public static final String REGISTER_TOKENSEC_URL_KEY       = "register_tokensec_url";

    /**
     * Share权限URL
     */
    public static final String AUTH_URL_KEY                    = "auth_url";

    /**
     * Share权限查询URL
     */
    public static final String AUTH_QUERY_URL_KEY              = "auth_query_url";

    /**
     * get token 重复时长
     */
    public static final String GET_TOKEN_REPEATE_TIME_SPAN_KEY = "get_token_repeate_time_span";

    /**
     * get token 重复次数
     */
    public static final String GET_TOKEN_REPEATE_COUNT_KEY     = "get_token_repeate_count";

    /**
     * FPP 偏移键
     */
    public static final String FPP_OFFSET_KEY                  = "fpp_offset";

    /**
     * FPP LOC_TYPE 键
     */
    public static final String FPP_LOC_TYPE_KEY                = "fpp_loc_type";

    /**
     * FPP SERVICE_ID 键
     */
    public static final String FPP_SERVICE_ID_KEY              = "fpp_service_id";

    /**
     * FPP 预留字段
     */
    public static final String FPP_RESERVE_KEY                 = "fpp_reserve";

    /**
     * 是否开启atrack详情
     */
    public static final String ATRACK_STATUS_KEY               = "atrack_status";

    /**
     * 普通轨迹间隔 单位：毫秒
     */
    public static final String LOCATION_INTEVAL_GPS_KEY        = "location_inteval_gps";

    /**
     * 普通轨迹距离 单位：米
     */
    public static final String LOCATION_DISTANCE_GPS_KEY       = "location_distance_gps";

    /**
     * 普通轨迹间隔 单位：毫秒
     */
    public static final String LOCATION_INTEVAL_CELL_KEY       = "location_inteval_cell";

    /**
     * 普通轨迹距离 单位：米
     */
    public static final String LOCATION_DISTANCE_CELL_KEY      = "location_distance_cell";

    /**
     * 移动轨迹间隔 单位：毫秒
     */
    public static final String LOCATION_INTEVAL_FPP_KEY        = "location_inteval_fpp";

    /**
     * 移动轨迹距离单位：米
     */
    public static final String LOCATION_DISTANCE_FPP_KEY       = "location_distance_fpp";

    /**
     * 上传地点数量
     */
    public static final String UP_NUMBER_KEY                   = "up_number";

    /**
     * 上传地点频率
     */
    public static final String UP_FREQUENCY_KEY                = "up_frequency";

    /**
     * 帮助页面URL
     */
    public static final String HELP_WEBVIEW_URL_KEY            = "help_webview_url";

    /**
     * 实时公交代售点订单查询URL
     */
    public static final String SPOT_QUERY_ORDER_URL_KEY        = "spot_query_order_url";
    /**
     * Has no comment of its own; it follows the single-order query key and adds all, giving a
     * separate entry so both URLs can be set independently.
     */
    public static final String SPOT_QUERY_ALL_ORDER_URL_KEY    = "spot_query_all_order_url";

    /**
     * 实时公交代售点取消URL
     */
    public static final String CANCEL_ORDER_URL_KEY            = "cancel_order_url";

    /**
     * 实时公交代售点确认URL
     */
    public static final String CONFIRM_ORDER_URL_KEY           = "confirm_order_url";
    /**
     * confirm_order_url and spot_confirm_order_url are different strings, so each holds its own
     * value and setting one leaves the other as it was.
     */
    public static final String SPOT_CONFIRM_ORDER_URL_KEY      = "spot_confirm_order_url";

    /**
     * 实时公交分时URL(授权结果查询 授权结果查询 权益结果查询)
     */
    public static final String MONTH_ORDER_URL_KEY             = "month_order_url";
    /**
     * Follows the same pattern as the confirm keys above: the spot_ prefix yields a key separate
     * from month_order_url.
     */
    public static final String SPOT_AUTH_ORDER_URL_KEY         = "spot_auth_order_url";

    /**
     * 实时公交代售点次时URL
     */
    public static final String COUNT_ORDER_URL_KEY             = "count_order_url";
    /**
     * Spot_ counterpart of count_order_url, kept as its own entry in the same way as the pairs
     * above.
     */
    public static final String SPOT_COUNT_ORDER_URL_KEY        = "spot_count_order_url";

    /**
     * 是否导航记录数据
     */
    public static final String NAVI_AUTH_KEY                   = "navi_auth";

    /**
     * 导航里程数据计数
     */
    public static final String NAVI_MILEAGE_KEY                = "navi_mileage";

    /**
     * These four URL keys carry no description; their literals are the constant names in lower
     * case, so a text search for either form finds them.
     */
    public static final String GRAPHIC_CODE_URL                = "graphic_code_url";
    public static final String ACTION_RECOMMEND_ID_URL         = "action_recommend_id_url";
    public static final String ACTION_RECOMMEND_IMG_URL        = "action_recommend_img_url";
    public static final String HOT_SCENIC_DETAIL_URL           = "hot_scenic_detail_url";

    /**
     * 本地生活服务搜索筛选URL
     */
    public static final String MSP_MORE_DETECTION_URL_KEY      = "msp_more_detection_url";

    /**
     * Obtain counterpart of the detection key above; the two are separate entries, so each URL is
     * configured on its own.
     */
    public static final String MSP_MORE_OBTAIN_URL_KEY         = "msp_more_obtain_url";

    /**
     * 本地生活服务爱车查消息提示URL
     */
    public static final String MSP_MESSAGE_DETECTION_URL_KEY   = "msp_notice_detection_url";

    /**
     * Like the detection key above it, the name says MESSAGE but the literal says notice, so
     * configuration data holds msp_notice_ keys, not msp_message_ ones.
     */
    public static final String MSP_MESSAGE_OBTAIN_URL_KEY      = "msp_notice_obtain_url";

    /**
     * 本地生活服务风云榜URl
     */
    public static final String AP_BASE_URL                     = "ap_base_url";
    /**
     * Second base URL with a _v2 suffix, stored as its own entry so ap_base_url keeps its value
     * alongside it.
     */
    public static final String AP_BASE_URL_V2                  = "ap_base_url_v2";

    /**
     * 本地生活服务发表风云榜评论url
     */
    public static final String VERIFY_CODE_URL_KEY             = "verify_code_url";

    /**
     * 本地生活服务发表风云榜评论提交验证码时需要图片验证码url
     */
    public static final String VERIFY_CODE_URL_GRAPHIC_KEY     = "verify_code_url_graphic";

    /**
     * 本地生活服务客户端埋点统计url
     */
    public static final String LOC_HOST_URL_KEY                = "loc_host_url";

    /**
     * 获得新手礼包领取规则URL
     */
    public static final String LOC_COUPON_DOWNLOAD_URL_KEY     = "loc_coupon_download_url";

    /**
     * 获得启动页URL
     */
    public static final String SPLASHY_INFO_URL_KEY            = "splashy_info_url";
    /**
     * Companion to splashy_info_url; both the name and the literal spell splashy, so searches must
     * use that spelling to find either key.
     */
    public static final String SPLASHY_ID_URL_KEY              = "splashy_id_url";

    /**
     * 本地生活分享图片主题key
     */
    public static final String MARKET_SHARE_KEY_KEY            = "market_share_key";

    /**
     * 本地生活分享图片主题path
     */
    public static final String MARKET_BASE_URL_KEY             = "market_base_url";

    /**
     * 本地生活美食地图动态图层URl
     */
    public static final String LOC_DYNAMIC_LAYER_INFO_URL_KEY  = "loc_dynamic_layer_info_url";

    /**
     * Differs from the key above only by the missing info part, so check which of the two is meant
     * before using either.
     */
    public static final String LOC_DYNAMIC_LAYER_URL_KEY       = "loc_dynamic_layer_url";

    /**
     * Undocumented key if_report; the constant fixes only the name, not whether the entry holds a
     * flag, a number or text.
     */
    public static final String IF_REPORT_KEY                   = "if_report";

    /**
     * 本地生活非重点位置定位url
     */
    public static final String LOC_PAGE_OBTAIN_URL_KEY         = "loc_page_obtain_url";

    /**
     * 本地生活服务用户行为规则
     */

    public static final String LOC_UPLOAD_BEHAVIOR_URL_KEY     = "loc_upload_behavior_url";

    /**
     * Key cross_download_prompt has no description here; what it stores is decided entirely by the
     * code that reads and writes it.
     */
    public static final String CROSS_DOWNLOAD_PROMPT_KEY       = "cross_download_prompt";

    /**
     * 获取验证码URL
     */
    public static final String GET_CHECKCODE_URL_KEY           = "get_checkcode_url";

    /**
     * Although both its name and its literal end in key, this is only the entry name
     * get_token_share_key, not a key value itself.
     */
    public static final String GET_TOKEN_SHARE_KEY             = "get_token_share_key";

    /**
     * 获取登陆手机号URL
     */
    public static final String GET_PHONE_NUMBER_URL_KEY        = "get_phone_number_url";

    /**
     * 发送免绑定短信间隔时间
     */
    public static final String FREE_BIND_RETRY_TIME_SPAN_KEY   = "free_bind_retry_time_span";

    /**
     * FPP模式 定位失败重试总次数
     */
    public static final String FPP_FAILD_REPEATE_COUNT_KEY     = "fpp_faild_repeate_count";

    /**
     * FPP模式 定位失败重试时间间隔
     */
    public static final String FPP_FAILD_REPEATE_TIME_SPAN_KEY = "fpp_faild_repeate_time_span";

    /**
     * MSP状态检查时间间隔
     */
    public static final String MSP_STATUS_CHECK_TIME_SPAN      = "msp_status_check_time_span";

    /**
     * 复合查询URL
     */
    public static final String LOCALLIFEINFO_KEY               = "localliferequest_url";

    /**
     * 洗车鉴权开关
     */
    public static final String CAR_WASH_AUTH_SWITCH_KEY        = "car_wash_auth_switch";

    /**
     * 实时停车场鉴权开关
     */
    public static final String RUNTIME_PARK_AUTH_SWITCH_KEY    = "runtime_park_auth_switch";

    /**
     * 实时公交鉴权开关
     */
    public static final String RUNTIME_BUS_AUTH_SWITCH_KEY     = "runtime_bus_auth_switch";

    /**
     * 首次登录
     */
    public static final String FIRST_LOGIN_KEY                 = "loginmanager_first_login";

    /**
     * 手动登录
     */
    public static final String MANUAL_LOGIN_KEY                = "manual_login";

    /**
     * 手动退出登录
     */
    public static final String MANUAL_LOGOUT_KEY               = "manual_logout";

    /**
     * 登录URL
     */
    public static final String LOGON_URL_KEY                   = "logon_url";

    /**
     * The constant says MESSGE while the literal says msg; the string handed out is
     * is_first_prompt_msg.
     */
    public static final String IS_FIRST_PROMPT_MESSGE_KEY      = "is_first_prompt_msg";

    /**
     * 路况视频鉴权开关
     */
    public static final String ROAD_VIDEO_AUTH_SWITCH_KEY      = "road_video_auth_switch";

    /**
     * 短信下发的短信地址
     */
    public static final String GET_TOKEN_SMS_DES_ADDRESS_KEY   = "get_token_sms_des_address";
    /**
     * 获取加密手机号URL
     */
    public static final String GET_ENCODE_PHONE_NUMBER_URL_KEY = "get_encode_phone_number_url";

    /**
     * 手机缓存
     */
    public static final String LOGIN_PHONE_NUMBER_CACHE_KEY    = "login_phone_number_cache";
    /**
     * 应用后台运行时长
     */
    public static final String BACKGROUND_TIME_SPAN_KEY        = "background_time_span";

    /**
     * 后台消息推送定期检查更新时长
     */
    public static final String MESSAGE_TIME_SPAN_KEY           = "message_time_span";

    /**
     * The literal dl_share_html is shorter than the constant name, so a text search on the name's
     * words will not find the string.
     */
    public static final String DISH_LIVE_SHARE_HTML            = "dl_share_html";

    /**
     * Abbreviated the same way as the key above: the string is rdlv_share_html, not a lower-cased
     * form of the constant name.
     */
    public static final String ROAD_LIVE_SHARE_HTML            = "rdlv_share_html";

    /**
     * 是否开启消息推送
     */
    public static final String MESSAGE_PUSH_KEY                = "message_push";

    /**
     * The switch and the interval for this feature are separate entries; no unit is given for the
     * interval, unlike the location keys, which state milliseconds or meters.
     */
    public static final String ACTION_RECOMMEND_SWITCH_KEY     = "action_recommend_switch";

    public static final String ACTION_RECOMMEND_INTERVAL_KEY   = "action_recommend_interval";

    /**
     * Undocumented key hand_direction; nothing here limits which values the entry may hold.
     */
    public static final String HAND_DIRECTION                  = "hand_direction";

    /**
     * HMP服务URL
     */
    public static final String HMP_URL_KEY                     = "hmp_url";

    /**
     * HMP协议版本
     */
    public static final String HMP_PROTOCOL_VERSION_KEY        = "hmp_protocol_version";

    /**
     * FPP连接超时
     */
    public static final String HMP_CONNECTION_TIME_OUT_DEFAULT_KEY = "hmp_connection_time_out_default";

    /**
     * FPPSocket连接超时
     */
    public static final String HMP_SOCKET_TIME_OUT_DEFAULT_KEY = "hmp_socket_time_out_default";

    /**
     * 是否需要显示免责声明
     */
    public static final String DISCLAIMER_KEY                  = "disclaimer";

    /**
     * 多久后再次显示免责声明
     */
    public static final String DISCLAIMER_SHOW_NEXT_TIME       = "disclaimer_show_next_time";

    /**
     * LOCK2D是否更改旋转角
     */
    public static final String LOCK2DROTATE_KEY                = "lock_2d_rotate";

}
