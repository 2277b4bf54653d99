package com.jalnovio.navi.offline.cache;

import java.util.LinkedHashMap;

/**
 * 离线导航数据的列表状态：全部省市、有更新的省、正在下载与已下载的省市，以及城市名到省名、名称到
 * 文件地址的索引。
 */
public final class CacheState {
    /** data 元素的版本与代码 */
    public static final class DataInfo {
        public String version;
        public int code;
    }

    public DataInfo stats = new DataInfo();
    /** 更新列表的 data 元素；code 为 1 时有更新 */
    public DataInfo counters = new DataInfo();
    public LinkedHashMap<String, OfflineProvinceData> cachedPages = new LinkedHashMap<String, OfflineProvinceData>();
    public LinkedHashMap<String, CityData> cachedTiles = new LinkedHashMap<String, CityData>();
    public LinkedHashMap<String, OfflineProvinceData> indexPages;
    public LinkedHashMap<String, OfflineProvinceData> pendingPages = new LinkedHashMap<String, OfflineProvinceData>();
    public LinkedHashMap<String, CityData> pendingTiles = new LinkedHashMap<String, CityData>();
    public LinkedHashMap<String, OfflineProvinceData> loadedPages = new LinkedHashMap<String, OfflineProvinceData>();
    public LinkedHashMap<String, CityData> loadedTiles = new LinkedHashMap<String, CityData>();
    /** 城市名 → 省名 */
    public LinkedHashMap<String, String> tileKeys = new LinkedHashMap<String, String>();
    /** 省、市名 → 文件地址 */
    public LinkedHashMap<String, String> pageKeys = new LinkedHashMap<String, String>();
}
