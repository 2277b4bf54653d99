/*
 * Singleton Boolean setting keyed "local_clicked" with the R.integer.localclicked resource. Its
 * accessor is instance(), not getInstance().
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class LocalClickedConfig extends ConfigSettingBase<Boolean>{

    public static LocalClickedConfig instance() {
        return LocalClickedConfigHolder._instance;
    }
    
    private LocalClickedConfig(){
    }
    
    static class LocalClickedConfigHolder{
        public static final LocalClickedConfig _instance = new LocalClickedConfig();

        private LocalClickedConfigHolder() {
        }
    }

    @Override
    protected String getKey() {
        return Key;
    }

    @Override
    protected Class<Boolean> getValueType() {
        // Returns the primitive boolean.class, not the boxed Boolean.class.
        return boolean.class;
    }

    @Override
    protected String getSpecialKey() {
        return Key;
    }
    
    @Override
    protected Integer getResId() {
        return R.integer.localclicked;
    }

    /**
     * The key text "local_clicked" is spelled differently from the resource name localclicked, so
     * a search for one will not find the other.
     */
    private final static String Key = "local_clicked";
    
    
}
