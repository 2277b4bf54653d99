/*
 * Singleton integer setting with key action_recommend_interval, resource
 * R.integer.action_recommend_interval, and a special key equal to the key.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

/**
 *
 * 网络请求配置
 */
public class ActionRecommendIntervalConfig extends ConfigSettingBase<Integer>{

    public static ActionRecommendIntervalConfig getInstance()
    {
        return ActionRecommendIntervalConfigHolder._instance;
    }

    private ActionRecommendIntervalConfig()
    {}

    @Override
    protected String getKey() {
        return "action_recommend_interval";
    }

    @Override
    protected String getSpecialKey() {
        return getKey();
    }

    @Override
    protected Integer getResId() {
        return R.integer.action_recommend_interval;
    }

    @Override
    protected Class<Integer> getValueType() {
        // int.class has type Class<Integer>, so the primitive class satisfies the declared return
        // type; the value type reported is the primitive int, not Integer.
        return int.class;
    }

    //静态内部类实现单例模式
    static class ActionRecommendIntervalConfigHolder
    {
        public final static ActionRecommendIntervalConfig _instance = new ActionRecommendIntervalConfig();

        private ActionRecommendIntervalConfigHolder()
        {}
    }
}
