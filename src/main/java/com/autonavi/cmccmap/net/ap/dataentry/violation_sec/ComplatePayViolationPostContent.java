package com.autonavi.cmccmap.net.ap.dataentry.violation_sec;

/**
 * 违章缴费完成
 */
public class ComplatePayViolationPostContent {
    private String payId;

    public ComplatePayViolationPostContent(String payId) {
        this.payId = payId;
    }
}
