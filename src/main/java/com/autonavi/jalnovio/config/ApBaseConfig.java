/*
 * Singleton string setting for the base URL, with key ap_base_url, resource R.string.ap_base_url,
 * and a special key equal to the key.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

/**
 * 基础url
 */
public class ApBaseConfig extends ConfigSettingBase<String>{
    private ApBaseConfig()
    {}

    public static ApBaseConfig getInstance()
    {
        return ApBaseConfigHolder._instance;
    }

    @Override
    protected String getKey()
    {
        return "ap_base_url";
    }

    @Override
    protected Integer getResId() {
        return R.string.ap_base_url;
    }

    @Override
    protected String getSpecialKey() {
        return getKey();
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    //静态内部类实现单例模式
    static class ApBaseConfigHolder
    {
        /**
         * The JVM initializes the holder once, on the first getInstance call, so every caller
         * shares this object.
         */
        public final static ApBaseConfig _instance =new ApBaseConfig();

        private ApBaseConfigHolder()
        {}
    }
}
