/*
 * Singleton string setting for the msp auth URL, with key auth_url_2, special key auth_url, and
 * resource R.string.auth_url.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

/**
 *
 * msp鉴权配置
 */
public class AuthUrlConfig extends ConfigSettingBase<String>{

    public static AuthUrlConfig getInstance()
    {
        return AuthUrlConfigHolder._instance;
    }

    private AuthUrlConfig()
    {}

    @Override
    protected String getKey() {
        return "auth_url_2";
    }

    @Override
    protected String getSpecialKey() {
        return "auth_url";
    }

    @Override
    protected Integer getResId() {
        return R.string.auth_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    public String getDescription() {
        // Overrides getDescription so that this setting is labelled as the msp auth URL.
        return "msp鉴权url";
    }

    //静态内部类实现单例模式
    static class AuthUrlConfigHolder
    {
        public final static AuthUrlConfig _instance = new AuthUrlConfig();

        private AuthUrlConfigHolder()
        {}
    }
}
