/*
 * Shared constants for offline-map events and operations: a broadcast action string, bundle keys
 * for which city lists changed, bundle keys for the parameters of an operation, and integer codes
 * for the operation types.
 */
package com.autonavi.minimap.update;

/**
 * 离线地图定义常量
 */
public class OfflineMapDownloadEntry {
    // ----------------acton---------------------------
    /**
     * 定义离线地图变化广播的acton
     */
    public static final String ACTION_OFFLINEMAP = "OfflineMapDownloadEntry.offlinemapchanged";
    /**
     * 定义广播的bundle key，表示广播范围
     */
    public static final String BUNDLE_KEY_ALLLIST = "OfflineMapDownloadEntry.alllist";
    /**
     * These keys name the downloading and downloaded lists, alongside the key for the full list.
     */
    public static final String BUNDLE_KEY_DOINGLIST = "OfflineMapDownloadEntry.doinglist";
    public static final String BUNDLE_KEY_DONELIST = "OfflineMapDownloadEntry.donelist";

    // ------------------Operate Param-------------------
    public static final String OPERATE_BUNDLE_KEY_OPERATE_TYPE = "OfflineMapDownloadEntry.operatetype";
    /**
     * City code, city name and a force-download flag travel in the same bundle as the operation
     * type.
     */
    public static final String OPERATE_BUNDLE_KEY_CITYCODE = "OfflineMapDownloadEntry.citycode";
    public static final String OPERATE_BUNDLE_KEY_CITYNAME = "OfflineMapDownloadEntry.cityname";
    public static final String OPERATE_BUNDLE_KEY_FORCEDOWNLOAD = "OfflineMapDownloadEntry.forcedownload";

    /**
     * 定义操作的类型
     */
    public static final int OPERATE_TYPE_DEFAULT = 10;
    /**
     * Download, pause, restart, remove and remove-array are 0 to 4; the default of 10 and
     * auto-download of 100 lie outside that range.
     */
    public static final int OPERATE_TYPE_DOWNLOAD = 0;
    public static final int OPERATE_TYPE_PAUSE = 1;
    public static final int OPERATE_TYPE_RESTART = 2;
    public static final int OPERATE_TYPE_REMOVE = 3;
    public static final int OPERATE_TYPE_REMOVE_ARRAY = 4;
    public final static int OPERATE_TYPE_AUTO_DOWNLOAD = 100;
}
