/*
 * Singleton String setting keyed "logon_url" with the R.string.logon_url resource, reached only
 * through getInstance.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class LogonUrlConfig extends ConfigSettingBase<String>{

    public static LogonUrlConfig getInstance(){
        return LogonUrlConfigHolder._instance;
    }
    
    private LogonUrlConfig(){
    }
    
    /**
     * The holder creates the single instance lazily, on the first call to getInstance.
     */
    static class LogonUrlConfigHolder{
        public static final LogonUrlConfig _instance = new LogonUrlConfig();

        private LogonUrlConfigHolder() {
        }
    }

    @Override
    protected String getKey() {
        return Key;
    }
    
    @Override
    protected String getSpecialKey() {
        // The special key comes from the same Key constant as getKey, so the two always match.
        return Key;
    }
    
    @Override
    protected Integer getResId() {
        return R.string.logon_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }


    private final static String Key = "logon_url";

}
