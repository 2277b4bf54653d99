/*
 * Singleton string setting for the token query URL, with key auth_query_url_2, special key
 * auth_query_url, and resource R.string.auth_query_url.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

/**
 *
 * token查询url
 */
public class AuthQueryUrlConfig extends ConfigSettingBase<String>{

    public static AuthQueryUrlConfig getInstance()
    {
        return AuthQueryUrlConfigHolder._instance;
    }

    private AuthQueryUrlConfig()
    {}

    @Override
    protected String getKey() {
        return "auth_query_url_2";
    }

    @Override
    protected String getSpecialKey() {
        // The special key is auth_query_url while getKey returns auth_query_url_2, so the two are
        // different strings.
        return "auth_query_url";
    }

    @Override
    protected Integer getResId() {
        return R.string.auth_query_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    //静态内部类实现单例模式
    static class AuthQueryUrlConfigHolder
    {
        public final static AuthQueryUrlConfig _instance = new AuthQueryUrlConfig();

        private AuthQueryUrlConfigHolder()
        {}
    }
}
