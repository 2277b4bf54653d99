/*
 * Declares the dynamic layer URL as a String-typed ConfigSettingBase setting, naming its string
 * resource, its key, an identical special key and its value type. Callers share one instance
 * obtained through instance().
 */
package com.autonavi.jalnovio.locversion.config;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.ConfigSettingBase;

/**
 * 动态图层URL配置地址
 *
 */
public class DynamicLayerUrlConfig extends ConfigSettingBase<String> {

    private DynamicLayerUrlConfig() {

    }

    /**
     * The nested holder class is initialized only on this first access, which creates the single
     * instance lazily.
     */
    public static DynamicLayerUrlConfig instance() {
        return DynamicLayerUrlConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.loc_dynamic_layer_url;
    }

    @Override
    protected String getKey() {
        return "loc_dynamic_layer_url";
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getSpecialKey() {
        return "loc_dynamic_layer_url";
    }

    static class DynamicLayerUrlConfigHolder {
        public static final DynamicLayerUrlConfig _instance = new DynamicLayerUrlConfig();

        private DynamicLayerUrlConfigHolder() {
        }
    }
}
