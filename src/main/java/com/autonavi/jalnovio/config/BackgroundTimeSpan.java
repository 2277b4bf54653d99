/*
 * Supplies the background time span setting to ConfigSettingBase as an Integer. The key and the
 * special key are both background_time_span, and the resource id is
 * R.integer.background_time_span.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class BackgroundTimeSpan extends ConfigSettingBase<Integer> {

    public static BackgroundTimeSpan getInstance() {
        return BackgroundTimeSpanHolder._instance;
    }

    private BackgroundTimeSpan() {
    }

    static class BackgroundTimeSpanHolder {
        public static final BackgroundTimeSpan _instance = new BackgroundTimeSpan();

        private BackgroundTimeSpanHolder() {
        }
    }

    @Override
    protected String getKey() {
        return "background_time_span";
    }

    @Override
    protected String getSpecialKey() {
        return "background_time_span";
    }

    @Override
    protected Class<Integer> getValueType() {
        // Returns the primitive int class, which Java types as Class<Integer>.
        return int.class;
    }

    @Override
    protected Integer getResId() {
        return R.integer.background_time_span;
    }
}
