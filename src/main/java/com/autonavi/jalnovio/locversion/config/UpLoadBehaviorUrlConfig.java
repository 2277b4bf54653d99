/*
 * Declares the address that user behavior data is uploaded to as a String setting of
 * ConfigSettingBase, naming its string resource, its key and an identical special key. A single
 * instance, created lazily by the nested holder, is returned by instance().
 */
package com.autonavi.jalnovio.locversion.config;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.ConfigSettingBase;

/**
 * 用户行为触发上传地址
 *
 */
public class UpLoadBehaviorUrlConfig extends ConfigSettingBase<String> {

    private UpLoadBehaviorUrlConfig() {

    }

    /**
     * Delegates to the holder class, whose static field is initialized once on first use.
     */
    public static UpLoadBehaviorUrlConfig instance() {
        return UpLoadBehaviorUrlConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.loc_upload_behavior_url;
    }

    @Override
    protected String getKey() {
        return "loc_upload_behavior_url";
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getSpecialKey() {
        return "loc_upload_behavior_url";
    }

    static class UpLoadBehaviorUrlConfigHolder {
        public static final UpLoadBehaviorUrlConfig _instance = new UpLoadBehaviorUrlConfig();

        private UpLoadBehaviorUrlConfigHolder() {
        }
    }
}
