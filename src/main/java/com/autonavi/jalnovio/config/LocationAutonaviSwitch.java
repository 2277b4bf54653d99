/*
 * Singleton Boolean setting keyed "location_autonavi_turn_on". It uses the R.integer resource of
 * that name and the same text as its special key.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class LocationAutonaviSwitch extends ConfigSettingBase<Boolean> {

    public static LocationAutonaviSwitch getInstance(){
        return LocationAutonaviSwitchHolder._instance;
    }
    
    private LocationAutonaviSwitch(){
    }
    
    /**
     * The holder's static field is initialized on first access from getInstance, so the single
     * instance is built lazily and only once.
     */
    static class LocationAutonaviSwitchHolder{
        public static final LocationAutonaviSwitch _instance = new LocationAutonaviSwitch();

        private LocationAutonaviSwitchHolder() {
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
       return R.integer.location_autonavi_turn_on;
    }
    
    @Override
    protected Class<Boolean> getValueType() {
        // Returns the primitive boolean.class, not the boxed Boolean.class.
        return boolean.class;
    }
    
    private final static String Key = "location_autonavi_turn_on";
}
