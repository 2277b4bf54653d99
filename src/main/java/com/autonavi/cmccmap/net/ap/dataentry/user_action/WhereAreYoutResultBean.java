package com.autonavi.cmccmap.net.ap.dataentry.user_action;

/**
 * 你在哪请求结果，应答result中无调用方读取的字段
 */
public class WhereAreYoutResultBean {
}
