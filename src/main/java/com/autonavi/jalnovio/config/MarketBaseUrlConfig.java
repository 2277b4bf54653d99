/*
 * Singleton String setting stored under "market_base_url" and reached through instance() rather
 * than getInstance().
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class MarketBaseUrlConfig extends ConfigSettingBase<String>{

    public static MarketBaseUrlConfig instance() {
        return MarketBaseUrlConfigHolder._instance;
    }
    
    private MarketBaseUrlConfig(){
    }
    
    /**
     * The holder creates the instance once, the first time instance() runs.
     */
    static class MarketBaseUrlConfigHolder{
        public static final MarketBaseUrlConfig _instance = new MarketBaseUrlConfig();

        private MarketBaseUrlConfigHolder() {
        }
    }

    @Override
    protected String getKey() {
        return Key;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getSpecialKey() {
        return Key;
    }
    
    @Override
    protected Integer getResId() {
        // The resource name market_base_new_url does not match the key text "market_base_url", so
        // the two cannot be found from each other by name.
        return R.string.market_base_new_url;
    }

    private final static String Key = "market_base_url";

}
