package com.jalnovio.navi.cache;

/**
 * 路口图片条目：名称、key、所属离线包与下载序号。
 */
public final class ImageItem {
    public String name = "";
    public String key = "";
    /** 名称分类，见 NameClassifier；0、1、3 在 base 包里 */
    public int kind;
    /** 按地图 ID 的索引包编号 */
    public int packId;
    /** 下载列表里的序号 */
    public int index;
}
