package com.autonavi.cmccmap.net.ap.dataentry.user_auth;

/**
 * 更新用户信息
 */
public class UpdateUserInfoPostContent {
    private String name;
    private String weixin;
    private String weibo;
    private String qq;
    private int sex;

    public UpdateUserInfoPostContent(String name, String weixin, String weibo, String qq, int sex) {
        this.name = name;
        this.weixin = weixin;
        this.weibo = weibo;
        this.qq = qq;
        this.sex = sex;
    }
}
