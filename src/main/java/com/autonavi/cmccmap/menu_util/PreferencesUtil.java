package com.autonavi.cmccmap.menu_util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单相关的本地设置
 */
public class PreferencesUtil {
    private static final String PREFERENCES_NAME = "menu_util";
    private static final String KEY_MENU = "menu";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setPreferences(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPreferences(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    /**
     * 保存菜单列表，null时清空
     */
    public static void setMenu(Context context, List<GetMenuBeanLocal> menuList) {
        if (menuList == null) {
            getPreferences(context).edit().remove(KEY_MENU).apply();
        } else {
            getPreferences(context).edit().putString(KEY_MENU, new Gson().toJson(menuList)).apply();
        }
    }

    /**
     * 读取保存的菜单列表，没有时返回空列表
     */
    public static List<GetMenuBeanLocal> getMenuList(Context context, String key) {
        String json = getPreferences(context).getString(key, null);
        if (json != null) {
            try {
                List<GetMenuBeanLocal> list = new Gson().fromJson(json, new TypeToken<List<GetMenuBeanLocal>>() {
                }.getType());
                if (list != null) {
                    return list;
                }
            } catch (JsonSyntaxException e) {
                return new ArrayList<GetMenuBeanLocal>();
            }
        }
        return new ArrayList<GetMenuBeanLocal>();
    }
}
