/*
 * Singleton Integer setting keyed "location_distance_cell". It is one of three parallel distance
 * settings (cell, Fpp, Gps) that differ only in key text and R.integer resource.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class LocationDistanceCellConfig extends ConfigSettingBase<Integer> {

    public static LocationDistanceCellConfig getInstance() {
        return LocationDistanceCellConfigHolder._instance;
    }

    private LocationDistanceCellConfig() {
    }

    /**
     * The holder creates the instance once, the first time getInstance runs.
     */
    static class LocationDistanceCellConfigHolder {
        public static final LocationDistanceCellConfig _instance = new LocationDistanceCellConfig();

        private LocationDistanceCellConfigHolder() {
        }
    }

    @Override
    protected String getKey() {
        return Key;
    }

    @Override
    protected Class<Integer> getValueType() {
        // Returns the primitive int.class, a distinct Class object from Integer.class even though
        // both are typed Class<Integer>.
        return int.class;
    }

    @Override
    protected String getSpecialKey() {
        return Key;
    }

    @Override
    protected Integer getResId() {
        return R.integer.location_distance_cell;
    }

    private final static String Key = "location_distance_cell";
}
