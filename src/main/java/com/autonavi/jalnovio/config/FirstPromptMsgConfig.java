/*
 * Holds one Boolean setting that uses the same key for the special file and for preferences,
 * seeded from a bool resource and built on the first instance() call.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class FirstPromptMsgConfig extends ConfigSettingBase<Boolean> {

    private FirstPromptMsgConfig(){
    }

    public static FirstPromptMsgConfig instance(){
        return FirstPromptMsgConfigHolder._instance;
    }

    static class FirstPromptMsgConfigHolder{
        public static final FirstPromptMsgConfig _instance = new FirstPromptMsgConfig();

        private FirstPromptMsgConfigHolder(){
        }
    }
    @Override
    protected String getKey() {
        return "is_first_prompt_msg";
    }

    @Override
    protected String getSpecialKey() {
        return "is_first_prompt_msg";
    }

    @Override
    protected Integer getResId() {
        return R.bool.is_first_prompt_msg;
    }

    @Override
    protected Class<Boolean> getValueType() {
        // The boxed class is used here while the other Boolean settings use boolean.class; the
        // base class accepts both.
        return Boolean.class;
    }
}
