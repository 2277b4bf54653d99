/*
 * Singleton boolean setting with key action_recommend_switch, resource
 * R.bool.action_recommend_switch, and a special key equal to the key.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

/**
 *
 * 推荐
 */
public class ActionRecommendSwitchConfig extends ConfigSettingBase<Boolean>{

    private ActionRecommendSwitchConfig(){
    }

    public static ActionRecommendSwitchConfig getInstance()
    {
        return ActionRecommendSwitchConfigHolder._instance;
    }

    @Override
    protected String getKey()
    {
        return "action_recommend_switch";
    }

    @Override
    protected Integer getResId() {
        return R.bool.action_recommend_switch;
    }

    @Override
    protected String getSpecialKey() {
        return getKey();
    }

    @Override
    protected Class<Boolean> getValueType() {
        return boolean.class;
    }

    //静态内部类实现单例模式
    static class ActionRecommendSwitchConfigHolder
    {
        /**
         * Built once, when getInstance first loads the holder class; the private constructor
         * allows no other instance.
         */
        public final static ActionRecommendSwitchConfig _instance =new ActionRecommendSwitchConfig();

        private ActionRecommendSwitchConfigHolder()
        {}
    }
}
