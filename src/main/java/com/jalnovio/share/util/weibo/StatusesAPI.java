package com.jalnovio.share.util.weibo;

/**
 * 微博接口调用类。
 */
public class StatusesAPI extends AbsOpenAPI {
}
