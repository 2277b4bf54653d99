package com.autonavi.cmccmap.net.ap.dataentry.getmenu;

/**
 * 地图主界面“更多”菜单的一项，图标为base64
 */
public class GetMenuBean {
    private String hotword;
    private String imagebase64;
    private String imageversion;
    private String url;
    private String type;
    private String islogin;

    public String getHotword() {
        return hotword;
    }

    public void setHotword(String hotword) {
        this.hotword = hotword;
    }

    public String getImagebase64() {
        return imagebase64;
    }

    public void setImagebase64(String imagebase64) {
        this.imagebase64 = imagebase64;
    }

    public String getImageversion() {
        return imageversion;
    }

    public void setImageversion(String imageversion) {
        this.imageversion = imageversion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIslogin() {
        return islogin;
    }

    public void setIslogin(String islogin) {
        this.islogin = islogin;
    }
}
