/*
 * Singleton String setting stored under "market_share_key" with the matching R.string resource,
 * reached through getInstance.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class MarketShareKeyConfig extends ConfigSettingBase<String>{

    public static MarketShareKeyConfig getInstance(){
        return MarketShareKeyConfigHolder._instance;
    }
    
    private MarketShareKeyConfig(){
    }
    
    /**
     * The holder creates the single instance lazily, on the first getInstance call.
     */
    static class MarketShareKeyConfigHolder{
        public static final MarketShareKeyConfig _instance = new MarketShareKeyConfig();

        private MarketShareKeyConfigHolder() {
        }
    }

    @Override
    protected String getKey() {
        return Key;
    }
    
    @Override
    protected String getSpecialKey() {
        // Like IfReportConfig and LastCallConfig, this setting gives null as its special key
        // instead of reusing Key.
        return null;
    }
    
    @Override
    protected Integer getResId() {
        return R.string.market_share_key;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }


    private final static String Key = "market_share_key";

}
