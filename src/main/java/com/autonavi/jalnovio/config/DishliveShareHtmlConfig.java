/*
 * Holds one String setting that uses the same key, "dl_share_html", for the special file and for
 * preferences, seeded from a string resource. It has one instance, created on the first
 * getInstance call.
 */
package com.autonavi.jalnovio.config;

import com.autonavi.jalnovio.R;

public class DishliveShareHtmlConfig extends
        ConfigSettingBase<String> {

    private DishliveShareHtmlConfig(){
    }

    public static DishliveShareHtmlConfig getInstance(){
        return DishliveShareHtmlConfigHolder._instance;
    }

    static class DishliveShareHtmlConfigHolder{
        public static final DishliveShareHtmlConfig _instance = new DishliveShareHtmlConfig();

        private DishliveShareHtmlConfigHolder(){
        }
    }
    @Override
    protected String getKey() {
        return "dl_share_html";
    }

    @Override
    protected String getSpecialKey() {
        // Matching the preferences key means a file entry and a saved value share a name but are
        // still looked up in separate stores.
        return "dl_share_html";
    }

    @Override
    protected Integer getResId() {
        return R.string.dl_share_html;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }
}
