/*
 * Singleton Integer setting keyed "location_inteval_gps". It parallels the cell and Fpp Inteval
 * settings and differs from them only in key text and R.integer resource.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class LocationIntevalGpsConfig extends ConfigSettingBase<Integer> {

    public static LocationIntevalGpsConfig getInstance() {
        return LocationIntevalGpsConfigHolder._instance;
    }

    private LocationIntevalGpsConfig() {
    }

    /**
     * The holder creates the instance once, the first time getInstance runs.
     */
    static class LocationIntevalGpsConfigHolder {
        public static final LocationIntevalGpsConfig _instance = new LocationIntevalGpsConfig();

        private LocationIntevalGpsConfigHolder() {
        }
    }

    @Override
    protected String getKey() {
        return Key;
    }

    @Override
    protected Class<Integer> getValueType() {
        // Returns the primitive int.class, a distinct Class object from Integer.class though both
        // are typed Class<Integer>.
        return int.class;
    }

    @Override
    protected String getSpecialKey() {
        return Key;
    }

    @Override
    protected Integer getResId() {
        return R.integer.location_inteval_gps;
    }

    private final static String Key = "location_inteval_gps";
}
