/*
 * Singleton String setting keyed "internet_register_url" and backed by the R.string resource of
 * the same name, reached only through getInstance.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class InternetRegisterUrlConfig extends ConfigSettingBase<String>{

    public static InternetRegisterUrlConfig getInstance(){
        return InternetRegisterUrlConfigHolder._instance;
    }
    
    private InternetRegisterUrlConfig(){
    }
    
    static class InternetRegisterUrlConfigHolder{
        public static final InternetRegisterUrlConfig _instance = new InternetRegisterUrlConfig();

        private InternetRegisterUrlConfigHolder() {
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
        return "internet_register_url";
    }

    @Override
    protected Integer getResId() {
        return R.string.internet_register_url;
    }
    
    private final static String Key = "internet_register_url";
}
