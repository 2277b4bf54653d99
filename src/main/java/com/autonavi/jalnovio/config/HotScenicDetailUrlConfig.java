/*
 * Singleton String setting whose key and special key are both "hot_scenic_detail_url", paired with
 * the R.string.hot_scenic_detail_url resource for ConfigSettingBase.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class HotScenicDetailUrlConfig extends ConfigSettingBase<String>{

    public static HotScenicDetailUrlConfig getInstance(){
        return HotScenicDetailUrlConfigHolder._instance;
    }
    
    private HotScenicDetailUrlConfig(){
    }
    
    /**
     * The holder class is initialized only when getInstance first reads _instance, so class
     * initialization creates the single object lazily and once, without any locking.
     */
    static class HotScenicDetailUrlConfigHolder{
        public static final HotScenicDetailUrlConfig _instance = new HotScenicDetailUrlConfig();

        private HotScenicDetailUrlConfigHolder() {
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
        return R.string.hot_scenic_detail_url;
    }
    
    private final static String Key = "hot_scenic_detail_url";
    
}
