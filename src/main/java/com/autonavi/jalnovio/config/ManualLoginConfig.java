/*
 * Singleton Boolean setting keyed "manual_login" that uses the R.integer.manual_login resource.
 * Callers reach it through instance().
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class ManualLoginConfig extends ConfigSettingBase<Boolean>{

    public static ManualLoginConfig instance(){
        return ManualLoginConfigHolder._instance;
    }
    
    private ManualLoginConfig(){
    }
    
    static class ManualLoginConfigHolder{
        public static final ManualLoginConfig _instance = new ManualLoginConfig();

        private ManualLoginConfigHolder() {
        }
    }

    @Override
    protected String getKey() {
        return Key;
    }

    @Override
    protected Class<Boolean> getValueType() {
        // Returns the primitive boolean.class, while the paired ManualLogoutConfig returns
        // Boolean.class and uses an R.bool resource.
        return boolean.class;
    }

    @Override
    protected String getSpecialKey() {
        return Key;
    }
    
    @Override
    protected Integer getResId() {
        return R.integer.manual_login;
    }

    private final static String Key = "manual_login";

}
