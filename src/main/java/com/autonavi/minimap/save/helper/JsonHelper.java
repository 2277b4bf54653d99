/*
 * Reads and writes JSONObject fields as strings, using "null" for no value, and swallows
 * JSONException so callers get default values instead.
 */
package com.autonavi.minimap.save.helper;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    static String NULL_STR = "null";

    /**
     * 把int型转成字符
     * 
     * @param json
     * @param key
     * @param value
     */
    public static void putJsonStr(JSONObject json, String key, int value) {
        if (json == null || key == null || key.length() == 0)
            return;
        else {
            try {
                // Stored as text, so 3 becomes "3".
                json.put(key, value + "");
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 把字符存入json
     * 
     * @param json
     * @param key
     * @param value
     */
    public static void putJsonStr(JSONObject json, String key, String value) {
        if (json == null || key == null || key.length() == 0)
            return;
        else {
            // A null or empty value becomes "null", which getJsonStr turns back into "".
            if (value == null || value.length() == 0)
                value = NULL_STR;
            try {
                json.put(key, value);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 从json中取出一个字符
     * 
     * @param json
     * @param key
     * @return
     */
    public static String getJsonStr(JSONObject json, String key) {
        // Returns null for an unusable json or key, and "" for a missing key or a "null" value.
        String ret = null;
        if (json == null || key == null || key.length() == 0)
            return ret;
        else {
            ret = "";
            try {
                ret = json.getString(key);
                if (ret.equals(NULL_STR))
                    ret = "";
            } catch (JSONException e) {
            }
        }
        return ret;
    }

    /**
     * 取出一个int
     * 
     * @param json
     * @param key
     * @return
     */
    public static int getJsonInt(JSONObject json, String key) {
        // Returns -1 for unusable input, a missing key or "null", and 0 when the text is not a
        // number; "abc" gives 0 and "3" gives 3.
        int ret = -1;
        if (json == null || key == null || key.length() == 0)
            return ret;
        else {
            try {
                String str = json.getString(key);
                if (str.equals(NULL_STR))
                    return ret;
                try {
                    ret = Integer.parseInt(str);
                } catch (Exception e) {
                    ret = 0;
                }
            } catch (JSONException e) {
            }
        }
        return ret;
    }
}
