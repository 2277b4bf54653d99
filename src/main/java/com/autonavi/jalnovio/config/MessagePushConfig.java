/*
 * Singleton Boolean setting keyed "message_push" that uses the R.bool.message_push resource.
 * Callers reach it through instance().
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class MessagePushConfig extends ConfigSettingBase<Boolean> {

    public static MessagePushConfig instance(){
        return MessagePushConfigHolder._instance;
    }
    
    private MessagePushConfig(){
    }
    
    /**
     * The holder creates the single instance lazily, on the first call to instance().
     */
    static class MessagePushConfigHolder{
        public static final MessagePushConfig _instance = new MessagePushConfig();

        private MessagePushConfigHolder() {
        }
    }

    @Override
    protected String getKey() {
        return Key;
    }
    
    @Override
    protected String getSpecialKey() {
        return Key;
    }
    
    @Override
    protected Integer getResId() {
        return R.bool.message_push;
    }

    @Override
    protected Class<Boolean> getValueType() {
        // Returns the boxed Boolean.class, not the primitive boolean.class that some sibling
        // settings return.
        return Boolean.class;
    }


    private final static String Key = "message_push";

}
