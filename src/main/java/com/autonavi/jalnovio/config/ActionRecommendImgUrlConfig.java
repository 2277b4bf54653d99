/*
 * Singleton string setting with key action_recommend_img_url, resource
 * R.string.action_recommend_img_url, and a special key equal to the key.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

/**
 *
 * 网络请求配置
 */
public class ActionRecommendImgUrlConfig extends ConfigSettingBase<String>{

    public static ActionRecommendImgUrlConfig getInstance()
    {
        return ActionRecommendImgUrlConfigHolder._instance;
    }

    private ActionRecommendImgUrlConfig()
    {}

    @Override
    protected String getKey() {
        return "action_recommend_img_url";
    }

    @Override
    protected Integer getResId() {
        return R.string.action_recommend_img_url;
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
    static class ActionRecommendImgUrlConfigHolder
    {
        /**
         * Created when getInstance first touches the holder; the private constructor leaves this
         * field as the only instance.
         */
        public final static ActionRecommendImgUrlConfig _instance = new ActionRecommendImgUrlConfig();

        private ActionRecommendImgUrlConfigHolder()
        {}
    }
}
