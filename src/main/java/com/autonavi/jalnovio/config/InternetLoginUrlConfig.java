/*
 * Singleton String setting keyed "internet_login_url" and backed by the R.string resource of the
 * same name, reached only through getInstance.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class InternetLoginUrlConfig extends ConfigSettingBase<String>{

    public static InternetLoginUrlConfig getInstance(){
        return InternetLoginUrlConfigHolder._instance;
    }
    
    private InternetLoginUrlConfig(){
    }
    
    static class InternetLoginUrlConfigHolder{
        public static final InternetLoginUrlConfig _instance = new InternetLoginUrlConfig();

        private InternetLoginUrlConfigHolder() {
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
        // The special key is a literal with the same text as Key, so changing Key alone would
        // leave this returning the old name.
        return "internet_login_url";
    }

    @Override
    protected Integer getResId() {
        return R.string.internet_login_url;
    }
    
    private final static String Key = "internet_login_url";
}
