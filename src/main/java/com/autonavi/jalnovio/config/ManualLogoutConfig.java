/*
 * Singleton Boolean setting keyed "manual_logout" that uses the R.bool.manual_logout resource.
 * Callers reach it through instance().
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class ManualLogoutConfig extends ConfigSettingBase<Boolean>{

    public static ManualLogoutConfig instance(){
        return ManualLogoutConfigHolder._instance;
    }
    
    private ManualLogoutConfig(){
    }
    
    static class ManualLogoutConfigHolder{
        public static final ManualLogoutConfig _instance = new ManualLogoutConfig();

        private ManualLogoutConfigHolder() {
        }
    }

    @Override
    protected String getKey() {
        return Key;
    }

    @Override
    protected Class<Boolean> getValueType() {
        // Returns the boxed Boolean.class, while the paired ManualLoginConfig returns the
        // primitive boolean.class.
        return Boolean.class;
    }

    @Override
    protected String getSpecialKey() {
        return Key;
    }
    
    @Override
    protected Integer getResId() {
        return R.bool.manual_logout;
    }

    private final static String Key = "manual_logout";

}
