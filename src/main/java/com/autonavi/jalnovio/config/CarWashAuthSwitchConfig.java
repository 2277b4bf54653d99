/*
 * Defines the car-wash authorization switch for ConfigSettingBase as a Boolean. The same string
 * serves as key and special key, and R.bool.car_wash_auth_switch is its resource.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

/**
 * 洗车授权开关
 */
public class CarWashAuthSwitchConfig extends ConfigSettingBase<Boolean> {

    private CarWashAuthSwitchConfig() {
    }

    public static CarWashAuthSwitchConfig getInstance() {
        // The JVM initializes the holder class on the first call here, which creates the instance
        // exactly once.
        return CarWashAuthSwitchConfigHolder._instance;
    }

    @Override
    protected String getKey() {
        return "car_wash_auth_switch";
    }

    @Override
    protected String getSpecialKey() {
        return "car_wash_auth_switch";
    }

    @Override
    protected Class<Boolean> getValueType() {
        // Returns the primitive boolean class, which Java types as Class<Boolean>.
        return boolean.class;
    }

    @Override
    protected Integer getResId() {
        return R.bool.car_wash_auth_switch;
    }

    static class CarWashAuthSwitchConfigHolder{
        public static final CarWashAuthSwitchConfig _instance = new CarWashAuthSwitchConfig();

        private CarWashAuthSwitchConfigHolder() {
        }
    }
}
