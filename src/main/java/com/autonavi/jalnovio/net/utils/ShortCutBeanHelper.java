/*
 * Deserialises a shortcut result with Gson; the JSONObject overload turns its argument into text
 * and delegates to the String overload.
 */
package com.autonavi.jalnovio.net.utils;

import com.autonavi.jalnovio.net.ap.dataentry.short_cut.ShortCutResultBean;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ShortCutBeanHelper {
    public static ShortCutResultBean jsonToShortCutResultBean(JSONObject json) {

        return jsonToShortCutResultBean(json.toString());
    }

    /**
     * Any exception while parsing, including one from a null argument, is caught and yields null.
     */
    public static ShortCutResultBean jsonToShortCutResultBean(String json) {
        ShortCutResultBean bean = null;
        Gson gson = new Gson();
        try {
            bean = gson.fromJson(json.toString(), ShortCutResultBean.class);
        } catch (Exception e) {
        }

        return bean;
    }
}
