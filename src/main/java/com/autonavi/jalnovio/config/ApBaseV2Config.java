/*
 * Singleton string setting with key ap_base_url_v2, resource R.string.ap_base_url_v2, and a
 * special key equal to the key.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

/**
 *
 * 网络请求配置
 */
public class ApBaseV2Config extends ConfigSettingBase<String>{

    private ApBaseV2Config()
    {}

    public static ApBaseV2Config getInstance()
    {
        return ApBaseV2ConfigHolder._instance;
    }

    @Override
    protected String getKey()
    {
        return "ap_base_url_v2";
    }

    @Override
    protected Integer getResId() {
        return R.string.ap_base_url_v2;
    }

    @Override
    protected String getSpecialKey() {
        return getKey();
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    //静态内部类实现单例模式
    static class ApBaseV2ConfigHolder
    {
        /**
         * Created when getInstance first loads the holder class; that initialization runs once, so
         * all callers share it.
         */
        public final static ApBaseV2Config _instance =new ApBaseV2Config();

        private ApBaseV2ConfigHolder()
        {}
    }
}
