/*
 * Base class for fragments that host a WebView and a JavaScript bridge. It forwards lifecycle
 * calls, activity results, permission results and key presses to the bridge returned by
 * getJSInterface, and pauses, resumes and destroys the web view from getWebView. Both accessors
 * may return null, so every forward checks first. Request code 1 is handled here as the result of
 * a web page opened for a result and is routed to onWebResult.
 */
package com.autonavi.jalnovio.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.autonavi.jalnovio.locversion.view.impl.JavaScriptInterfaceBaseImp;

/**
 * 带WebView的Fragment基类
 *
 */
public abstract class WebBaseFragment extends BaseFragment{

	/**
	 * 返回该fragment的WebView
	 * @return
	 */
	public abstract WebView getWebView();

	/**
	 * 返回该fragment的JS
	 * @return
	 */
	public abstract JavaScriptInterfaceBaseImp getJSInterface();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 with RESULT_OK and non-null data goes to onWebResult and stops; a cancel or null
		// data falls through to super. Any other code is offered to the bridge first, and super
		// runs only if the bridge returns false.
		if(1 == requestCode){
			if(Activity.RESULT_OK == resultCode){
				if(null != data){
					onWebResult(data.getExtras());
					return;
				}
			}
		} else {
			if(null != getJSInterface() && getJSInterface().onActivityResult(requestCode, resultCode, data)){
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// The bridge gets the first chance at permission results; returning true skips the default
		// handling.
		if(null != getJSInterface() && getJSInterface().onRequestPermissionsResult(requestCode, permissions, grantResults)){
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected int getSoftMode() {
		// Resize mode makes the window shrink when the soft keyboard opens, so page inputs stay
		// visible.
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	}

	@Override
	public void onStart() {
		super.onStart();
		if(null != getJSInterface()){
			getJSInterface().onStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(null != getJSInterface()){
			getJSInterface().onStop();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The web view is resumed before the bridge, and in onPause it is likewise paused before
		// the bridge.
		if(null != getWebView()){
			getWebView().onResume();
		}
		if(null != getJSInterface()){
			getJSInterface().onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(null != getWebView()){
			getWebView().onPause();
		}
		if(null != getJSInterface()){
			getJSInterface().onPause();
		}
	}

	@Override
	public boolean isInterceptKeyEvent() {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		JavaScriptInterfaceBaseImp jSInterface = getJSInterface();
		if(null != jSInterface){
			// The bridge sees each key first; true consumes the event so the base handling never
			// runs.
			if(jSInterface.onKeyDown(keyCode,event)){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(null != getWebView()){
			// The web view is destroyed after super.onDestroy and before the bridge's own
			// onDestroy.
			getWebView().destroy();
		}
		if(null != getJSInterface()){
			getJSInterface().onDestroy();
		}
	}

	/**
	 * 打开网页返回
	 * @param extras
	 */
	public void onWebResult(Bundle extras) {
		if(null != getJSInterface()){
			getJSInterface().onWebResultJs(extras);
		}
	}
}
