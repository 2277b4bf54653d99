package com.autonavi.jalnovio.locversion.data;

/**
 * 跟图层相关的常量定义
 */
public class DynamicLayerNameDataEntray {

    // 路口视频数据
    public static final String DYNAMIC_ROADVIDEO = "路口视频";

    // 实时停车数据
    public static final String DYNAMIC_RUNTIMEPARK = "实时停车";

    // 景点导游数据
    public static final String DYNAMIC_VIEWGUIDE = "景点导游";

    // 四川美食数据
    public static final String DYNAMIC_SICHUANFOOD = "四川美食";
}
