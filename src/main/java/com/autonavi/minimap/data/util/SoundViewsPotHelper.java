package com.autonavi.minimap.data.util;

import com.autonavi.minimap.data.poiextras.SoundViewsPot;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 景点信息与json互转，键同POIParseHelper.VIEWPOT_PARSE_MAP
 */
public class SoundViewsPotHelper {

    /**
     * @param onlyPresent true时只读取json中存在的键，否则缺少的键置为""
     */
    public static void parseByJson(JSONObject json, SoundViewsPot pot, boolean onlyPresent) {
        if (json == null || pot == null) {
            return;
        }
        for (String[] row : POIParseHelper.VIEWPOT_PARSE_MAP) {
            if (onlyPresent && !json.has(row[0])) {
                continue;
            }
            String value = json.optString(row[0], "");
            try {
                if ("FIELD".equals(row[1])) {
                    Field f = SoundViewsPot.class.getDeclaredField(row[3]);
                    f.setAccessible(true);
                    f.set(pot, value);
                } else if (row.length >= 5) {
                    Method m = SoundViewsPot.class.getDeclaredMethod(row[4], String.class);
                    m.invoke(pot, value);
                }
            } catch (Exception e) {
            }
        }
    }

    public static String parseToJson(SoundViewsPot pot) {
        JSONObject json = new JSONObject();
        if (pot == null) {
            return json.toString();
        }
        for (String[] row : POIParseHelper.VIEWPOT_PARSE_MAP) {
            try {
                if ("FIELD".equals(row[1])) {
                    Field f = SoundViewsPot.class.getDeclaredField(row[3]);
                    f.setAccessible(true);
                    json.put(row[0], f.get(pot));
                } else {
                    json.put(row[0], SoundViewsPot.class.getDeclaredMethod(row[3]).invoke(pot));
                }
            } catch (Exception e) {
            }
        }
        return json.toString();
    }
}
