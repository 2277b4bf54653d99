/*
 * Declares the coupon download URL as a String setting of ConfigSettingBase, supplying its string
 * resource id, key, special key and value type through overrides. A single shared instance is
 * reached through instance().
 */
package com.autonavi.jalnovio.locversion.config;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.ConfigSettingBase;

/**
 * 优惠券URL配置地址
 *
 */
public class CouponUrlConfig extends ConfigSettingBase<String> {

    private CouponUrlConfig() {

    }

    /**
     * Returns the holder's field, so the JVM creates the instance once, when the holder class is
     * first initialized by this call.
     */
    public static CouponUrlConfig instance() {
        return CouponUrlConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.loc_coupon_download_url;
    }

    @Override
    protected String getKey() {
        return "loc_coupon_download_url";
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    /**
     * The special key is the same string as the key returned by getKey.
     */
    @Override
    protected String getSpecialKey() {
        return "loc_coupon_download_url";
    }

    static class CouponUrlConfigHolder {
        public static final CouponUrlConfig _instance = new CouponUrlConfig();

        private CouponUrlConfigHolder() {
        }
    }
}
