/*
 * Singleton String setting keyed "log_config_file_path" with the matching R.string resource,
 * reached only through getInstance.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class LogFilePathConfig extends ConfigSettingBase<String>{


    public static LogFilePathConfig getInstance(){
        return LogFilePathConfigHolder._instance;
    }
    
    private LogFilePathConfig(){
    }
    
    /**
     * The holder's static field is initialized on first access, so the single instance is created
     * lazily and once.
     */
    static class LogFilePathConfigHolder{
        public static final LogFilePathConfig _instance = new LogFilePathConfig();

        private LogFilePathConfigHolder() {
        }
    }

    @Override
    protected String getKey() {
        return Key;
    }
    
    @Override
    protected String getSpecialKey() {
        // The special key reads the same Key constant as getKey, so renaming Key changes both
        // together.
        return Key;
    }
    
    @Override
    protected Integer getResId() {
        return R.string.log_config_file_path;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }


    private final static String Key = "log_config_file_path";

}
