package com.belratix.mandroid.tools;

/**
 * 过滤配置的 Base64 解码。
 */
public class Base64 {
	public static byte[] decode(String src) {
		return java.util.Base64.getMimeDecoder().decode(src);
	}
}
