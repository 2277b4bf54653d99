package com.melridex.amap;

/**
 * Brings search keys and store names to one comparable form.
 */
public class ChineseJudger {

	/**
	 * Returns true when text is made of digits only, which need no conversion. Otherwise writes
	 * the text to out with full-width letters and digits folded to ASCII and letters in lower
	 * case, and returns false.
	 */
	public static boolean convert(String text, StringBuffer out) {
		boolean allNumeric = text.length() > 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '\uFF01' && c <= '\uFF5E') {
				c = (char) (c - 0xFEE0);
			}
			if (c < '0' || c > '9') {
				allNumeric = false;
			}
			out.append(Character.toLowerCase(c));
		}
		return allNumeric;
	}
}
