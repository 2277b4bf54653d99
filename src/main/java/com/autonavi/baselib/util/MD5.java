package com.autonavi.baselib.util;

import com.autonavi.minimap.util.MD5Tool;

/**
 * 字符串的MD5（小写十六进制）
 */
public class MD5 {

	public static String toMD5(String text) {
		return MD5Tool.toMD5(text, false);
	}
}
