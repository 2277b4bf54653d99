/*
 * Lists the request type and the function names for the various user uploads, such as navigation
 * tracks, mileage, sharing, crashes and feedback. Callers pick one function name per upload.
 */
package com.autonavi.jalnovio.net.ap.dataentry.user_upload;

public class UserUploadApDataEntry {
	/**
	 * The upload functions below all go with this request type.
	 */
	public static final String REQEUST_TYPE = "user_upload";
    public static final String FUNCTION_NAVI = "navi_upload"; //导航轨迹
	public static final String FUNCTION_DISTANCE = "distance_upload"; //用车行驶里程
	public static final String FUNCTION_USER_ACTION = "user_action_upload"; //其他
    public static final String FUNCTION_RECOMMEND_TO_FRIEND = "recommend_to_friend_upload";//引导传递导航目的地
    public static final String FUNCTION_POI_SHARE = "poi_share_upload"; //分享导航目的地给服务器
	public static final String FUNCTION_POI_ACTION = "poi_action_upload";//收藏，搜索历史记录
	public static final String FUNCTION_QUALITY_INFO = "quality_info";
	//上传搜索历史
	public static final String FUNCTION_USER_OPERATE = "user_operate_upload";
	//bug上报
	public static final String FUNCTION_CRASH = "crash_upload";
	//上报想法和体验上报
	public static final String FUNCTION_IDEA_FEEDBACK="idea_feedback";
}
