/*
 * Singleton boolean setting for the atrack switch, with key atrack_status and resource
 * R.integer.atrack_status.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

/**
 *
 * atrack开关
 */
public class AtrackStatusConfig extends ConfigSettingBase<Boolean>{

    public static AtrackStatusConfig getInstance() {
        return AtrackStatusConfigHolder._instance;
    }

    private AtrackStatusConfig() {
    }


    @Override
    protected String getKey() {
        return "atrack_status";
    }

    @Override
    protected String getSpecialKey() {
        // Returns null rather than a special key, whereas most settings in this package return
        // their key here.
        return null;
    }

    @Override
    protected Integer getResId() {
        return R.integer.atrack_status;
    }

    @Override
    protected Class<Boolean> getValueType() {
        return boolean.class;
    }

    //静态内部类实现单例模式
    static class AtrackStatusConfigHolder {
        public final static AtrackStatusConfig _instance = new AtrackStatusConfig();

        private AtrackStatusConfigHolder() {
        }
    }
}
