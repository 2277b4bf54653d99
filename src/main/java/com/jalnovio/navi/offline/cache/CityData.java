package com.jalnovio.navi.offline.cache;

/**
 * 一个城市（或带独立数据文件的省）的离线导航数据：名称、拼音、编码、数据文件与下载状态。
 * XML 解析与下载管理用了两套字段名（如 jianPin 与 jianpin），这里都保留。
 */
public class CityData {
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
}
