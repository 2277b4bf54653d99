/*
 * Builds the broadcast Intents that report each step of a share. Every Intent has action
 * "share.action", an int "share.type" that tells start, end, success, failure and cancel apart,
 * and "share.onlykey" naming the share it belongs to.
 */
package com.jalnovio.share.util.tool;

import android.content.Intent;

/**
 * 创建分享各个状态对应的广播Intent
 */
public class ShareIntentFactory {

	/**
	 * 创建分享成功的intent
	 */
	public static Intent createSuccessIntent(String onlyKey){
		return createIntent(2 , onlyKey) ;
	}
	
	/**
	 * 创建分享失败的intent
	 */
	public static Intent createFailedIntent(String onlyKey){
		return createIntent(3, onlyKey) ;
	}
	
	/**
	 * 创建分享失败的intent，附带错误信息
	 */
	public static Intent createErrorIntent(String onlyKey, String err){
		// Uses the same type as createFailedIntent, so receivers tell an error apart only by the
		// added "share.error" extra.
		Intent intent = createIntent(3, onlyKey) ; 
		intent.putExtra("share.error", err) ;
		return intent ;
	}
	/**
	 * 创建分享取消的intent
	 */
	public static Intent createCancelIntent(String onlyKey){
		return createIntent(5, onlyKey) ;
	}
	/**
	 * 创建分享一分享启动的intent
	 */
	public static Intent createStartIntent(String onlyKey){
		return createIntent(0 , onlyKey) ;
	}
	/**
	 * 创建分享一分享结束的intent
	 */
	public static Intent createEndIntent(String onlyKey){
		return createIntent(1 , onlyKey) ;
	}
	
	private static Intent createIntent(int type , String onlyKey){
		Intent intent = createBaseIntent() ;
		intent.putExtra("share.type", type) ;
		intent.putExtra("share.onlykey", onlyKey) ;
		return intent ;
	}
	
	private static Intent createBaseIntent(){
		return new Intent("share.action") ;
	}
}
