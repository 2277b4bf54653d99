package com.autonavi.cmccmap.net.ap.dataentry.map_config;

/**
 * 更多服务配置请求
 */
public class MineMoreServicePostContent {
    private String adcode;

    public MineMoreServicePostContent(String adcode) {
        this.adcode = adcode;
    }
}
