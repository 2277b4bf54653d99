/*
 * Checks search text before a request. Null or empty text returns TEXT_ERROR_EMPTY and can show a
 * toast; any other text returns TEXT_ERROR_AVA.
 */
package com.autonavi.jalnovio.util;

import android.content.Context;
import android.widget.Toast;

import com.autonavi.jalnovio.R;

public class SearchTextUtil {
    
    public static int TEXT_ERROR_AVA = 0;
    public static int TEXT_ERROR_EMPTY = 1;
    public static int TEXT_ERROR_ILLEGAL = 2;
	/**
	 * 检测请求参数合法性(目的在于减少流量损耗)
	 * 
	 * @param context
	 *            上下文
	 * @param str
	 *            请求参数字串
	 * @return int 合法性判断结果
	 */
	public static int isSearchTextAvailable(Context context, String str,boolean toast) {
		// Whitespace-only text still counts as available, e.g. " " returns TEXT_ERROR_AVA.
		if (str == null || str.length() == 0) {
			if(toast){
				Toast.makeText(context, R.string.act_search_error_searchcontempty, Toast.LENGTH_SHORT)
					.show();
			}
			return TEXT_ERROR_EMPTY;
		} else {
			return TEXT_ERROR_AVA;
		}
	}
	public static int isSearchTextAvailable(Context context, String str){
		// This form always shows the toast for empty text.
		return isSearchTextAvailable(context,str,true);
	}
}
