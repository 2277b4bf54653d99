package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;
import com.obdetra.jalnovio.utils.StringUtils;

public class LoginPhoneNumberConfig extends ConfigSettingBase<String>{

    public static LoginPhoneNumberConfig getInstance(){
        return LoginPhoneNumberConfigHolder._instance;
    }
    
    private LoginPhoneNumberConfig(){
    }
    
    static class LoginPhoneNumberConfigHolder{
        public static final LoginPhoneNumberConfig _instance = new LoginPhoneNumberConfig();

        private LoginPhoneNumberConfigHolder() {
        }
    }

    @Override
    protected String getKey() {
        return Key;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getSpecialKey() {
        return Key;
    }
    
    @Override
    protected Integer getResId() {
        return R.string.login_phone_number_cache;
    }
    
    /**
     * 保存登录所填写的号码，与 key 一起以 "#" 分隔存储。
     * @param key 保存的 key
     * @param phoneNumber 登录号码
     */
    public void savePhoneNumber(String key, String phoneNumber){
        // Both checks run before setConfig, so a rejected call leaves the stored value untouched.
        if(StringUtils.isBlankWithSpaces(key, false)){
            throw new IllegalArgumentException("key can't be null");
        }
        if(StringUtils.isBlankWithSpaces(phoneNumber, false)){
            throw new IllegalArgumentException("phoneNumber can't be null");
        }
        // Stored as one string: key "abc" and number "123" become "abc#123"; the getters split it
        // back on "#".
        setConfig(key + DEF_SEP + phoneNumber);
    }
    /**
     * 获取当前已经登录的号码
     * @return <p>if no login key & phone number,return an empty string.
     *         <p>else return current phone number
     */
    public String getCurrentPhoneNumber(){
        String[] items = getCurrentConfigArr();
        // Index 1 is the second "#"-separated part, where savePhoneNumber puts the number.
        return items[1];
    }
    
    /**
     * 获取登陆的key
     * @return  <p>if no login key & phone number,return an empty string.
     *         <p>else return current login key
     */
    public String getCurrentStoreKey(){
        String[] items = getCurrentConfigArr();
        // Index 0 is the first "#"-separated part, where savePhoneNumber puts the key.
        return items[0];
    }

    private String[] getCurrentConfigArr() {
        String info = getConfig();
        // When getConfig reports blank, a two-element array of empty strings stands in, so both
        // getters return "".
        return StringUtils.isBlank(info)?new String[]{"",""}:info.split(DEF_SEP);
    }
    
    private static final String DEF_SEP = "#";
    private final static String Key = "login_phone_number_cache";

}
