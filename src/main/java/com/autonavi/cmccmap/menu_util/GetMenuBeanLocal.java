package com.autonavi.cmccmap.menu_util;

import com.autonavi.cmccmap.net.ap.dataentry.getmenu.GetMenuBean;

/**
 * 本地保存的“更多”菜单项（PreferencesUtil以JSON保存用户排序后的列表）
 */
public class GetMenuBeanLocal {
    private String hotword;
    private String imagebase64new;
    private String imageversion;
    private String url;
    private String type;
    private String islogin;

    public String getHotword() {
        return hotword;
    }

    public String getImagebase64new() {
        return imagebase64new;
    }

    public String getImageversion() {
        return imageversion;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getIslogin() {
        return islogin;
    }

    public GetMenuBeanLocal(GetMenuBean bean) {
        hotword = bean.getHotword();
        imagebase64new = bean.getImagebase64();
        imageversion = bean.getImageversion();
        url = bean.getUrl();
        type = bean.getType();
        islogin = bean.getIslogin();
    }
}
