/*
 * Singleton String setting keyed "internet_forgetpassword_url" and backed by the R.string resource
 * of the same name. The constructor is private, so callers reach it only through getInstance.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class InternetForgetPasswordUrlConfig extends ConfigSettingBase<String>{

    public static InternetForgetPasswordUrlConfig getInstance(){
        return InternetForgetPasswordUrlConfigHolder._instance;
    }
    
    private InternetForgetPasswordUrlConfig(){
    }
    
    static class InternetForgetPasswordUrlConfigHolder{
        public static final InternetForgetPasswordUrlConfig _instance = new InternetForgetPasswordUrlConfig();

        private InternetForgetPasswordUrlConfigHolder() {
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
        // The special key is written as a literal instead of Key but holds the same text, so
        // changing Key alone would make the two differ.
        return "internet_forgetpassword_url";
    }

    @Override
    protected Integer getResId() {
        return R.string.internet_forgetpassword_url;
    }
    
    private final static String Key = "internet_forgetpassword_url";
}
