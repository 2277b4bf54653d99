package com.autonavi.cmccmap.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Gson转换工具
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * json转为对象，格式错误时返回null
     */
    public static <T> T changeGsonToBean(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
