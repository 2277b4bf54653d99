/*
 * Singleton Integer setting keyed "location_inteval_cell". It is one of three parallel Inteval
 * settings (cell, Fpp, Gps) that differ only in key text and R.integer resource.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class LocationIntevalCellConfig extends ConfigSettingBase<Integer> {

    public static LocationIntevalCellConfig getInstance() {
        return LocationIntevalCellConfigHolder._instance;
    }

    private LocationIntevalCellConfig() {
    }

    /**
     * The holder creates the instance once, the first time getInstance runs.
     */
    static class LocationIntevalCellConfigHolder {
        public static final LocationIntevalCellConfig _instance = new LocationIntevalCellConfig();

        private LocationIntevalCellConfigHolder() {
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
        return R.integer.location_inteval_cell;
    }

    private final static String Key = "location_inteval_cell";
}
