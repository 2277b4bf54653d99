/*
 * Holds shared string keys, a dash placeholder and a helper that hides the soft keyboard for a
 * given view's window.
 */
package com.melridex.amap;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class PublicStrsAndFunctions {
	//变量
	public static String idKey = "id";
	public static String nameKey = "nm";
	public static String emptyPlaceholder = "-";

	
	
	//一些小的函数
	public static void hideKeyboard(Context content, View view)//修改键盘状态
	{
		// A null context or view returns without doing anything.
		if(content == null || view == null)
			return;
    	InputMethodManager inputManager = 
	   	 		(InputMethodManager)content.getSystemService(Context.INPUT_METHOD_SERVICE); 
   	 	// HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly forced it to show.
   	 	if(inputManager.isActive()) 
   	 		inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
}
