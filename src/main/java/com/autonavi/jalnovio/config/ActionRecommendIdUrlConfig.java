/*
 * Singleton string setting with key action_recommend_id_url, resource
 * R.string.action_recommend_id_url, and a special key equal to the key.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

/**
 *
 * 网络请求配置
 */
public class ActionRecommendIdUrlConfig extends ConfigSettingBase<String>{

    public static ActionRecommendIdUrlConfig getInstance()
    {
        return ActionRecommendIdUrlConfigHolder._instance;
    }

    private ActionRecommendIdUrlConfig()
    {}

    @Override
    protected String getKey() {
        return "action_recommend_id_url";
    }

    @Override
    protected Integer getResId() {
        return R.string.action_recommend_id_url;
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
    static class ActionRecommendIdUrlConfigHolder
    {
        /**
         * The holder class is initialized on the first getInstance call, and the JVM runs that
         * initialization once, so every caller gets the same instance.
         */
        public final static ActionRecommendIdUrlConfig _instance = new ActionRecommendIdUrlConfig();

        private ActionRecommendIdUrlConfigHolder()
        {}
    }
}
