/*
 * Builds AP URLs for road-live pictures, either the original or a thumbnail, by picture id. The
 * base URL is fetched lazily from ApBaseConfig, cached in a static field, and fetched again while
 * it is blank. Each URL appends the logged-in user's bind key and a fixed sn.
 */
package com.autonavi.jalnovio.roadlive.util;

import com.autonavi.jalnovio.config.ApBaseConfig;
import com.autonavi.jalnovio.login.LoginManager;
import com.obdetra.jalnovio.utils.StringUtils;

/**
 * description :路况直播相关类
 */
public class ImageUrlGetter {
    private static String AP_BASE_URL = null;

    public static String getApOriginPicUrl(String pid) {
        if (StringUtils.isBlank(AP_BASE_URL)) {
            AP_BASE_URL = ApBaseConfig.getInstance().getConfig();
        }

        return AP_BASE_URL
                + "?type=road_live&key="
                + LoginManager.instance().getRequestInfo().getBindKey()
                + "&sn=" + getSn() + "&function=get_pic_by_picid&picid=" + pid;
    }

    /**
     * The size is written as WxH, e.g. w=200 and h=150 give size=200x150.
     */
    public static String getApThumbPicUrl(String pid, int w, int h, boolean isAmap) {
        if (StringUtils.isBlank(AP_BASE_URL)) {
            AP_BASE_URL = ApBaseConfig.getInstance().getConfig();
        }

        return AP_BASE_URL
                + "?type=road_live&key="
                + LoginManager.instance().getRequestInfo().getBindKey()
                + "&sn=" + getSn() + "&function=get_thumb_by_picid&size=" + w
                + "x" + h + "&picid=" + pid;
    }

    /**
     * Fixed sn value shared by both URL builders.
     */
    private static String getSn() {
        return "20170117120809";
    }
}
