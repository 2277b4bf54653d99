/*
 * Singleton Boolean setting keyed "lock_2d_rotate", with the same text used as its special key.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class Lock2DSettingConfig extends ConfigSettingBase<Boolean> {

    public static Lock2DSettingConfig getInstance() {
        return Lock2DSettingConfigHolder._instance;
    }

    private Lock2DSettingConfig() {
    }

    static class Lock2DSettingConfigHolder {
        public static final Lock2DSettingConfig _instance = new Lock2DSettingConfig();

        private Lock2DSettingConfigHolder() {
        }
    }

    @Override
    protected String getKey() {
        return Key;
    }

    @Override
    protected Integer getResId() {
        // Several Boolean settings here take their resource from R.integer, but this one points at
        // an R.bool resource.
        return R.bool.lock_2d_rotate;
    }

    @Override
    protected String getSpecialKey() {
        return Key;
    }

    @Override
    protected Class<Boolean> getValueType() {
        // Returns the boxed Boolean.class, whereas IfReportConfig and several others return the
        // primitive boolean.class.
        return Boolean.class;
    }

    private final static String Key = "lock_2d_rotate";
}
