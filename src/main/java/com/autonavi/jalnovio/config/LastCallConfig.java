/*
 * Singleton String setting stored under "last_call_log" and tied to R.string.last_call_log. It is
 * one of the settings here that supplies no special key.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class LastCallConfig extends ConfigSettingBase<String> {

    public static LastCallConfig getInstance() {
        return LastCallConfigHolder._instance;
    }

    private LastCallConfig() {
    }

    /**
     * The nested holder delays creating the instance until getInstance is first called, and class
     * initialization guarantees it is made once.
     */
    static class LastCallConfigHolder {
        public static final LastCallConfig _instance = new LastCallConfig();

        private LastCallConfigHolder() {
        }
    }

    @Override
    protected String getKey() {
        return Key;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getSpecialKey() {
        return null;
    }

    @Override
    protected Integer getResId() {
        return R.string.last_call_log;
    }

    private final static String Key = "last_call_log";
}
