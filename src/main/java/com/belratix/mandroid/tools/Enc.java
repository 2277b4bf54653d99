package com.belratix.mandroid.tools;

import java.nio.charset.StandardCharsets;

/**
 * 离线行为行的编码：每行编码后不含换行，也不再以 "uuid" 开头。
 */
public class Enc {
	public static String encode(String line) {
		return java.util.Base64.getEncoder().encodeToString(line.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String line) {
		return new String(java.util.Base64.getDecoder().decode(line.trim()), StandardCharsets.UTF_8);
	}
}
