package com.autonavi.cmccmap.net.ap.dataentry.user_action;

/**
 * 你在哪：对方号码和验证码
 */
public class WhereYorPostContent {
    private String phone;
    private String verification;

    public WhereYorPostContent(String phone, String verification) {
        this.phone = phone;
        this.verification = verification;
    }
}
