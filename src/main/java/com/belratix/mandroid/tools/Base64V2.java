package com.belratix.mandroid.tools;

/**
 * 行为数据参数的 Base64 编码（单行，无换行）。
 */
public class Base64V2 {
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
