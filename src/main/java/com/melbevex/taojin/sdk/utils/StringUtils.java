/*
 * Static string checks for emptiness, mobile-number shape and carrier prefix, plus a parser for
 * compact timestamps. isCMCCMobile builds on isMobile, and both rely on isNullOrBlank.
 */
package com.melbevex.taojin.sdk.utils;

import java.util.Calendar;

/**
 * 字符串判断工具
 */
public class StringUtils {

    /**
     * 验证手机格式
     */
    public static boolean isMobile(String mobiles) {
    	// Only the length and the first character are tested, so any 11-character string that
    	// starts with "1" passes, e.g. "13800000000".
    	if(isNullOrBlank(mobiles)){
    		return false;
    	}
    	if(mobiles.length()!=11){
    		return false;
    	}
    	if(!mobiles.substring(0, 1).equals("1")){
    		return false;
    	}
		return true;
	}
    

    /**
     * 验证手机是否为中国移动
     */
    public static boolean isCMCCMobile(String mobiles) {
    	if(isNullOrBlank(mobiles)){
    		return false;
    	}
    	if(mobiles.length()!=11){
    		return false;
    	}
    	if(!isMobile(mobiles)){
    		return false;
    	}
    	// The first three characters are matched against a fixed prefix list: "13812345678" gives
    	// "138" and returns true, while "13012345678" gives "130" and returns false.
    	String prefix = mobiles.substring(0, 3);
    	if(prefix.equals("134")||prefix.equals("135")||prefix.equals("136")||prefix.equals("137")||prefix.equals("138")||prefix.equals("139")
    			 ||prefix.equals("150")||prefix.equals("151")||prefix.equals("152")||prefix.equals("157")||prefix.equals("158")||prefix.equals("159")
    			 ||prefix.equals("182")||prefix.equals("183")||prefix.equals("187")||prefix.equals("188")){
    		return true;
    	}else{
    		return false;
    	}
	}
   

     /**
     * 判断字符串是否为空
     */
     public static boolean isNullOrBlank(String value_) {
         if (value_ == null) {
             return true;
         }

         // Whitespace is not treated as blank, so " " returns false.
         if (value_.length() == 0) {
             return true;
         }
         return false;
     }


	/**
	 * 将yyyyMMddHHmmss格式的时间转换为毫秒，格式不符时返回当前时间
	 */
	public static long getTime(String time) {
		if(time!=null && time.length()==14){
			String year = time.substring(0,4);
			String month = time.substring(4,6);
			String day = time.substring(6,8);
			String hour = time.substring(8,10);
			String minute = time.substring(10,12);
			String second = time.substring(12,14);
			// getInstance starts from the current moment and the millisecond field is never reset,
			// so the result carries the current sub-second part, and all fields are read in the
			// default time zone.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, Integer.parseInt(year));
			// Calendar months are zero-based, so "01" becomes 0.
			c.set(Calendar.MONTH, Integer.parseInt(month)-1);
			c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
			c.set(Calendar.MINUTE, Integer.parseInt(minute));
			c.set(Calendar.SECOND,Integer.parseInt(second));
			return c.getTimeInMillis();
		}else{
			return System.currentTimeMillis();
		}

	}
 
}
