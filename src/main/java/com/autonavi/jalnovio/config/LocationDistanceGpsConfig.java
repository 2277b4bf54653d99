/*
 * Singleton Integer setting keyed "location_distance_gps". It parallels the cell and Fpp distance
 * settings and differs from them only in key text and R.integer resource.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class LocationDistanceGpsConfig extends ConfigSettingBase<Integer> {

    public static LocationDistanceGpsConfig getInstance() {
        return LocationDistanceGpsConfigHolder._instance;
    }

    private LocationDistanceGpsConfig() {
    }

    /**
     * The holder creates the instance once, the first time getInstance runs.
     */
    static class LocationDistanceGpsConfigHolder {
        public static final LocationDistanceGpsConfig _instance = new LocationDistanceGpsConfig();

        private LocationDistanceGpsConfigHolder() {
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
        return R.integer.location_distance_gps;
    }

    private final static String Key = "location_distance_gps";
}
