package com.jalnovio.navi.offline.cache;

import java.util.LinkedHashMap;

/**
 * 一个省的离线导航数据：本省信息与其下各城市。
 */
public final class OfflineProvinceData {
    public String name;
    public String pinYin;
    public String jianPin;
    public String pinyin;
    public String jianpin;
    public String code;
    public String cityCode;
    public String adcode;
    public String crossAdcode;
    public String version;
    public String provName;
    public String provinceName;
    public String fileId;
    public String commonFileId;
    public String fileUrl;
    public String url;
    public String md5;
    public String extra;
    public String extraInfo;
    public long fileSize;
    public int size;
    public int fileCount;
    public int download;
    /** 下载状态（见 OfflineStatus）与完成百分比 */
    public int state;
    public int completeCode;
    public LinkedHashMap<String, CityData> cities = new LinkedHashMap<String, CityData>();
}
