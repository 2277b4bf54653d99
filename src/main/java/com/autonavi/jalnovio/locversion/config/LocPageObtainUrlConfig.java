/*
 * Declares the URL from which the map web page is obtained as a String setting of
 * ConfigSettingBase, giving the base class its resource id, its key, an identical special key and
 * String as the value type. One instance is shared through instance().
 */
package com.autonavi.jalnovio.locversion.config;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.ConfigSettingBase;

/**
 * 地图WEBVIEW页面获取地址
 *
 */
public class LocPageObtainUrlConfig extends ConfigSettingBase<String> {

    private LocPageObtainUrlConfig() {

    }

    /**
     * The JVM initializes the holder class on first access, so the instance is created once, on
     * the first call here.
     */
    public static LocPageObtainUrlConfig instance() {
        return LocPageObtainUrlConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.loc_page_obtain_url;
    }

    @Override
    protected String getKey() {
        return "loc_page_obtain_url";
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getSpecialKey() {
        return "loc_page_obtain_url";
    }

    static class LocPageObtainUrlConfigHolder {
        public static final LocPageObtainUrlConfig _instance = new LocPageObtainUrlConfig();

        private LocPageObtainUrlConfigHolder() {
        }
    }
}
