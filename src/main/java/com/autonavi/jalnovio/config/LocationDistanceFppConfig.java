/*
 * Singleton Integer setting keyed "location_distance_fpp". It parallels the cell and Gps distance
 * settings and differs from them only in key text and R.integer resource.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class LocationDistanceFppConfig extends ConfigSettingBase<Integer> {

    public static LocationDistanceFppConfig getInstance() {
        return LocationDistanceFppConfigHolder._instance;
    }

    private LocationDistanceFppConfig() {
    }

    /**
     * The holder creates the instance once, the first time getInstance runs.
     */
    static class LocationDistanceFppConfigHolder {
        public static final LocationDistanceFppConfig _instance = new LocationDistanceFppConfig();

        private LocationDistanceFppConfigHolder() {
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
        return R.integer.location_distance_fpp;
    }

    private final static String Key = "location_distance_fpp";
}
