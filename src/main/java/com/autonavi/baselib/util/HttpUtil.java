package com.autonavi.baselib.util;

public class HttpUtil {
	
	/**
	 * 校验url地址是否有效:路径不为空,并且是Http协议.
	 * @param url
	 * @return
	 */
	public static boolean isUrlValid(String url) {
		return !(url == null || url.length() <= 0 || !url.toLowerCase().startsWith(
				"http://"));
	}
}
