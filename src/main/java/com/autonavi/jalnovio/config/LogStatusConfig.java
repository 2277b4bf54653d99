/*
 * Singleton Integer setting keyed "log_status" that uses the R.integer.log_status resource.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class LogStatusConfig extends ConfigSettingBase<Integer>{


    public static LogStatusConfig getInstance(){
        return LogStatusConfigHolder._instance;
    }
    
    private LogStatusConfig(){
    }
    
    /**
     * The holder creates the single instance the first time getInstance reads it.
     */
    static class LogStatusConfigHolder{
        public static final LogStatusConfig _instance = new LogStatusConfig();

        private LogStatusConfigHolder() {
        }
    }

    @Override
    protected String getKey() {
        return Key;
    }
    
    @Override
    protected String getSpecialKey() {
        return Key;
    }
    
    @Override
    protected Integer getResId() {
        return R.integer.log_status;
    }

    @Override
    protected Class<Integer> getValueType() {
        // Returns the primitive int.class rather than Integer.class, although the class is
        // declared over Integer.
        return int.class;
    }


    private final static String Key = "log_status";

}
