/*
 * Wraps the Track analytics class behind one shared instance: ChaMaUtilinit configures Track with
 * the user's IMSI, the context and a debug flag, and each mon* method forwards its arguments to
 * the matching Track recording call. Three of the four mon* methods also write a Log.d line under
 * the ChaMa tag. SingleOnceChama holds this same instance and adds once-per-key filtering before
 * calling it. The TAG_ and DESC_ strings are public constants for other code, and no method in
 * this class reads them. Nothing here checks that ChaMaUtilinit ran before an event is recorded.
 */
package com.autonavi.minimap.chama;

import android.content.Context;

import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.minimap.util.Log;
import com.belratix.mandroid.Track;

import java.util.Map;

public class ChaMaUtil {

    /**
     * Built eagerly when the class loads, so instance() never returns null and needs no locking.
     */
    private static ChaMaUtil mInstance = new ChaMaUtil();
    /**
     * Tag for every Log.d line written in this class.
     */
    private static final String LOG_TAG = "ChaMa";

    // 规划请求次数
    public static final String TAG_DRIVE_ROUTE_COUNT = "DRC";

    // 驾车规划成功次数
    public static final String TAG_DRIVE_ROUTE_SUCCESS_COUNT = "DRSC";

    // 驾车规划请求耗时
    public static final String TAG_DRIVE_ROUTE_LATENCY = "DRL";

    // MapActivity 总次数
    public static final String TAG_MAPACTIVITY_COUNT = "MC";

    public static final String TAG_BREAKRULE_REQUEST_COUNT = "IQC";

    //导航请求次数
    public static final String TAG_NAVIGATIONFRAAGMENT_COUNT = "NFC";

    public static final String TAG_NAVIACTIVITY_COUNT = "NAC";

    public static final String TAG_TRAVELFFRAGMENT_COUNT = "TC";

    public static final String TAG_RUNTIME_PARK_REQUEST_COUNT = "PSRC";

    public static final String TAG_RUNTIME_BUS_REQUEST_COUNT = "RTBC";

    public static final String TAG_SEARCH_BOX_COUNT = "SBC";

    public static final String TAG_SEARCH_AROUND_COUNT = "SASC";

    public static final String TAG_POI_SEARCH_SUCCESS_COUNT = "PSSC";

    public static final String TAG_POI_SEARCH_COUNT = "PSC";

    public static final String TAG_POI_SEARCH_LATENCY = "PSL";

    public static final String TAG_LAUNCH_ANDMAP_LATENCY = "LAL";

    public static final String TAG_MINEACTIVITY_COUNT = "MIC";

    public static final String TAG_DRIVEDETAILFRAGMENT_COUNT = "DDC";

    /**
     * Full user-facing messages rather than codes: walk route too long, no relevant result, and no
     * result found.
     */
    final static public String DESC_WALK_TOO_LONG = "您规划的步行线路过长，请重新选择起终点";
    final static public String DESC_NORELEVENT_RESULT = "未找到相关结果";
    final static public String DESC_NORESULT = "没有查询到结果";

    public static final String TAG_ONEBOXSEARCHFRAGMENT_COUNT = "OBSC";

    public static final String TAG_MAPROUTEMANAGERFRAGMENT_COUNT = "MRMC";

    public static final String TAG_OFFLINE_MAP_DOWNLOAD_SPEED = "OMDS";

    /**
     * 获取关联搜索词
     */
    public static final String TAG_ASSOCIATIONAL_WORD_SEARCH_COUNT = "AWSC";
    /**
     * 热词搜索
     */
    public static final String TAG_HOT_WORD_SEARCH_COUNT = "HWSC";

    /**
     * 定位次数
     */
    public static final String TAG_LOCATING_COUNT = "LC";
    /**
     * 定位成功次数
     */
    public static final String TAG_LOCATING_SUCCESS_COUNT = "LSC";
    /**
     * 定位耗时
     */
    public static final String TAG_LOCATING_LATENCY = "LL";

    /**
     * 定位失败
     */
    public static final String TAG_LOCATION_FAILURE = "LF";

    public static final String TAG_LOCAILIFEFRAGMENT_COUNT = "LLC";

    /**
     * 景区解说使用次数
     */
    public static final String TAG_SPOT_GUIDE_USE_COUNT = "GSC";

    public static final String TAG_SEARCH_AROUND_FIRST_TRANSFORMATION_TOTAL = "AFT";
    public static final String TAG_SEARCH_AROUND_HOME_PAGE_TOTAL = "AHP";
    // 主页面搜索框
    public static final String TAG_SEARCH_BOX_FIRST_TRANSFORMATION_TOTAL = "BFT";
    public static final String TAG_SEARCH_BOX_HOME_PAGE_TOTAL = "BHP";

    /**
     * Protected, not private, so subclasses can be constructed, though instance() only ever hands
     * out mInstance.
     */
    protected ChaMaUtil() {

    }

    public static ChaMaUtil instance() {
        return mInstance;
    }

    /**
     * Takes the IMSI from UserInfoManager's current user info as Track's user id, then initializes
     * Track with the context, then applies the debug flag, so the user id is already set when init
     * runs.
     */
    public void ChaMaUtilinit(Context context, Boolean isDebug) {
        Track.setUserId(UserInfoManager.instance().getUserInfo().getImsi());
        Track.init(context);

        Track.setDebug(isDebug);
    }

    /**
     * Passes all arguments unchanged to Track.recordEvent, then logs them comma-separated; null
     * arguments show as "null" in the log line.
     */
    public void monEvent(Context context, String eventLabel,
                         String eventAction, String eventCategory,
                         String eventName, String eventValue,
                         String refPageForward, String refPageBackward,
                         String eventKey) {
        Track.recordEvent(context, eventLabel, eventAction, eventCategory,
                eventName, eventValue, refPageForward, refPageBackward,
                eventKey);

        Log.d(LOG_TAG, "monEvent:" + eventLabel + "," + eventAction + ","
                + eventCategory + "," + eventName + "," + eventValue + ","
                + refPageForward + "," + refPageBackward + "," + eventKey);
    }

    /**
     * Same flow as monEvent, but passes kvs to Track.recordEventWithParams; the log keeps the
     * monEvent: prefix and prints the map's toString as the fourth field, giving nine fields
     * against monEvent's eight.
     */
    public void monKVEvent(Context context, String eventLabel,
                           String eventAction, Map<String, String> kvs, String eventCategory,
                           String eventName, String eventValue,
                           String refPageForward, String refPageBackward,
                           String eventKey) {
        Track.recordEventWithParams(context, eventLabel, eventAction, kvs, eventCategory,
                eventName, eventValue, refPageForward, refPageBackward,
                eventKey);
        Log.d(LOG_TAG, "monEvent:" + eventLabel + "," + eventAction + ","
                + eventCategory + "," + kvs + "," + eventName + ","
                + eventValue + "," + refPageForward + "," + refPageBackward
                + "," + eventKey);
    }

    /**
     * Opens a timed event through Track.recordTimedEventStart; the last argument is otherData
     * instead of eventKey, and the log line again starts with monEvent:.
     */
    public void monEventStart(Context context, String eventLabel,
                              String eventAction, String eventCategory,
                              String eventName, String eventValue,
                              String refPageForward, String refPageBackward,
                              String otherData) {
        Track.recordTimedEventStart(context, eventLabel, eventAction, eventCategory,
                eventName, eventValue, refPageForward, refPageBackward,
                otherData);
        Log.d(LOG_TAG, "monEvent:" + eventLabel + "," + eventAction + ","
                + eventCategory + "," + "," + eventName + "," + eventValue
                + "," + refPageForward + "," + refPageBackward + ","
                + otherData);
    }

    /**
     * Closes a timed event with only the label and otherData; unlike the other mon* methods it
     * writes no log line.
     */
    public void monEventEnd(Context context, String eventLabel,
                            String otherData) {
        Track.recordTimedEventEnd(context, eventLabel, otherData);

    }

}
