/*
 * A ScrollView whose interception of child touches can be switched off through one static flag.
 */
package com.melbevex.taojin.sdk.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/***
 * 继承ScrollView,便于处理滑动之间的冲突。
 * 
 * 
 */
public class MyScrollView extends ScrollView {

	/**
	 * Static, so one setmIsProcessScroll call affects every MyScrollView instance at once until it
	 * is reset.
	 */
	private static boolean mIsProcessScroll = false;// 是否允许通行

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves the gesture with the child view; otherwise ScrollView decides as
		// usual.
		if (mIsProcessScroll) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	/***
	 * 设置是否拦截滑动
	 * 
	 * @param isOK true:不拦截触摸事件，交由子view处理；false:正常拦截。
	 */

	public static void setmIsProcessScroll(boolean isOK) {
		mIsProcessScroll = isOK;
	}

}
