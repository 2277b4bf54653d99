/*
 * Holds one Boolean setting that has neither a special key nor a resource, so its value comes from
 * preferences or, on first read, from the default true, which is then saved.
 */
package com.autonavi.jalnovio.config;

public class CrossDownloadPromptConfig extends ConfigSettingBase<Boolean> {

    private CrossDownloadPromptConfig(){

    }

    public static CrossDownloadPromptConfig instance(){
        return CrossDownloadPromptConfigHolder._instance;
    }

    static class CrossDownloadPromptConfigHolder{
        public static final CrossDownloadPromptConfig _instance = new CrossDownloadPromptConfig();

        private CrossDownloadPromptConfigHolder(){
        }
    }

    @Override
    protected String getKey() {
        return "cross_download_prompt";
    }

    @Override
    protected String getSpecialKey() {
        return null;
    }

    @Override
    protected Integer getResId() {
        return null;
    }

    @Override
    protected Class<Boolean> getValueType() {
        // The primitive class is accepted because the base class checks both boolean.class and
        // Boolean.class.
        return boolean.class;
    }

    @Override
    protected Boolean getDefaultValue() {
        return true;
    }
}
