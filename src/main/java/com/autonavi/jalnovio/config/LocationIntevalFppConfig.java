/*
 * Singleton Integer setting keyed "location_inteval_fpp". It parallels the cell and Gps Inteval
 * settings and differs from them only in key text and R.integer resource.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class LocationIntevalFppConfig extends ConfigSettingBase<Integer> {

    public static LocationIntevalFppConfig getInstance() {
        return LocationIntevalFppConfigHolder._instance;
    }

    private LocationIntevalFppConfig() {
    }

    /**
     * The holder creates the instance once, the first time getInstance runs.
     */
    static class LocationIntevalFppConfigHolder {
        public static final LocationIntevalFppConfig _instance = new LocationIntevalFppConfig();

        private LocationIntevalFppConfigHolder() {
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
        return R.integer.location_inteval_fpp;
    }

    private final static String Key = "location_inteval_fpp";
}
