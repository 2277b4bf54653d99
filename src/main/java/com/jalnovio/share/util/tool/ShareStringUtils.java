package com.jalnovio.share.util.tool;

public class ShareStringUtils {

	/**
	 * 判断是否是空串，null,"",或者纯空格，都是返回true
	 * @param str 要判断的字符串
	 * @return 是否为空串
	 */
	public static boolean isBlank(String str){
		return isBlank(str, true);
		
	}
	
	/**
	 * @param str 要判断的字符串
	 * @param trimWhiteSpace 是否判断为纯空格
	 * @return 是否为空串
	 */
	public static boolean isBlank(String str, boolean trimWhiteSpace){
		boolean result = true ; 
		
		if(str==null) return result ;
		if(str.isEmpty()) return result ;
		// Only ' ' is removed, so a string of tabs or newlines is not blank. With trimWhiteSpace
		// false, only null and "" count as blank.
		if(trimWhiteSpace) result = "".equals(str.replace(" ", "")) ;
		
		return  result;
	}
}
