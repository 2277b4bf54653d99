/*
 * Declares the dynamic layer info URL as a String setting of ConfigSettingBase: the overrides give
 * the base class the string resource, the key and special key (both loc_dynamic_layer_info_url)
 * and the String value type. One instance is shared through instance().
 */
package com.autonavi.jalnovio.locversion.config;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.ConfigSettingBase;

/**
 * 动态图层信息URL配置地址
 *
 */
public class DynamicLayerInfoUrlConfig extends ConfigSettingBase<String> {

    private DynamicLayerInfoUrlConfig() {

    }

    /**
     * Reads the holder's field, so the instance is built lazily, once, when the holder class is
     * first initialized.
     */
    public static DynamicLayerInfoUrlConfig instance() {
        return DynamicLayerInfoUrlConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.loc_dynamic_layer_info_url;
    }

    @Override
    protected String getKey() {
        return "loc_dynamic_layer_info_url";
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getSpecialKey() {
        return "loc_dynamic_layer_info_url";
    }

    static class DynamicLayerInfoUrlConfigHolder {
        public static final DynamicLayerInfoUrlConfig _instance = new DynamicLayerInfoUrlConfig();

        private DynamicLayerInfoUrlConfigHolder() {
        }
    }
}
