/*
 * Singleton Boolean setting stored under "if_report" that takes its resource from an R.integer
 * entry rather than an R.bool one.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class IfReportConfig extends ConfigSettingBase<Boolean> {

    public static IfReportConfig getInstance() {
        return IfReportConfigHolder._instance;
    }

    /**
     * The private constructor leaves the holder as the only creator of the instance.
     */
    private IfReportConfig() {
    }

    static class IfReportConfigHolder {
        public static final IfReportConfig _instance = new IfReportConfig();

        private IfReportConfigHolder() {
        }
    }

    @Override
    protected String getKey() {
        return Key;
    }

    @Override
    protected Class<Boolean> getValueType() {
        // Returns the primitive boolean.class, which is a different Class object from
        // Boolean.class although both are typed Class<Boolean>.
        return boolean.class;
    }

    @Override
    protected String getSpecialKey() {
        return null;
    }

    @Override
    protected Integer getResId() {
        return R.integer.if_report;
    }

    private final static String Key = "if_report";
}
