package com.jalnovio.share.util.tool;

/**
 * 微信、QQ、微博分享用的key，由ShareSdkInitializer从manifest的meta-data读入
 */
public class BaseConstant {
	private static String wechatKey = "";
	private static String qqAppId = "";
	private static String weiboKey = "";

	public static void init(String wechat, String qq, String weibo) {
		wechatKey = wechat;
		qqAppId = qq;
		weiboKey = weibo;
	}

	public static String getWechatKey() {
		return wechatKey;
	}

	public static String getQQAppId() {
		return qqAppId;
	}

	public static String getWeiboKey() {
		return weiboKey;
	}
}
