package com.autonavi.minimap.util;

import android.webkit.URLUtil;

public class IllegalStringUtil {
	
	/**
	 * 是否是非法字符
	 * @param text
	 * @return
	 */
	public static  boolean IllegalString(String text){
        boolean IllegalText=false;
        // Returns true on the first listed character found. Empty text gives false; null text
        // throws NullPointerException.
        for(char a:new char[]{'~','!','@','#','$','%','^','*','+','=','*','?','/','！','？','＊','～','＃','＄','％','×','＋','＝','＠'})
        {
               if(text.indexOf(a)!=-1)
               {
                     IllegalText=true;
                     break;
               }
        }
        return IllegalText;
	}
	
	/**
	 * 是否是非法手机号字符
	 * @param text
	 * @return
	 */
	public static  boolean IllegalPhoneNum(String text){
        boolean IllegalText=false;
        // Same set as IllegalString except that '+' and the full-width '＋' are allowed.
        for(char a:new char[]{'~','!','@','#','$','%','^','*','=','*','?','/','！','？','＊','～','＃','＄','％','×','＝','＠'})
        {
               if(text.indexOf(a)!=-1)
               {
                     IllegalText=true;
                     break;
               }
        }
        return IllegalText;
	}

	/**
	 * 是否是可以打开的网页地址（http、https、本地文件或assets）
	 */
	public static boolean isWebUrlLegal(String url) {
		return URLUtil.isNetworkUrl(url) || URLUtil.isAssetUrl(url) || URLUtil.isFileUrl(url);
	}
}
