/*
 * Gives ConfigSettingBase the cancel-order URL prefix as a String, with R.string.cancel_order_url
 * as its resource. The single instance is created lazily by the holder class.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

/**
 * 取消订单的skip_url的前缀
 */
public class CancelOrderUrlConfig extends ConfigSettingBase<String> {

    public static CancelOrderUrlConfig getInstance() {
        return CancelOrderUrlConfigHolder._instance;
    }

    private CancelOrderUrlConfig() {
    }

    @Override
    protected String getKey() {
        // Unlike the special key, this key ends in _2, so the two lookups use different strings.
        return "cancel_order_url_2";
    }

    @Override
    protected String getSpecialKey() {
        return "cancel_order_url";
    }

    @Override
    protected Integer getResId() {
        return R.string.cancel_order_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    static class CancelOrderUrlConfigHolder {
        public static final CancelOrderUrlConfig _instance = new CancelOrderUrlConfig();

        private CancelOrderUrlConfigHolder() {
        }
    }
}
