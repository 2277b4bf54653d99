/*
 * Singleton that records an Android Context, then sets the special-enable flag and loads the
 * special file, in that order.
 */
package com.autonavi.jalnovio.config;

import android.content.Context;

public class ConfigManager {
    private static ConfigManager mInstance = new ConfigManager();
    private static Context       mContext  = null;

    public static ConfigManager instance() {
        return mInstance;
    }

    private ConfigManager() {
    }

    public void loadConfig(Context context) {
        mContext = context;
        ConfigSettingBase.setSpecialEnable(SupportSpecialConfig.getInstance().getConfig());
        ConfigSettingBase.loadSpecialFile(SpecialConfigFilePathConfig.getInstance().getConfig());
    }

    /**
     * Returns null until loadConfig has run.
     */
    public static Context getContext() {
        return mContext;
    }
}
