/*
 * Builds launch extras for a web page or a keyword search and starts the map screen with them. If
 * the lead step hasn't been completed, it starts the splash screen instead with the same extras.
 * getRouterBundle supplies the shared mapmode, each open method adds its routemode and fields, and
 * startMapActivity picks the target and sends the intent.
 */
package com.autonavi.minimap.shortcut.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.splash.SplashyActivity;

public class ShortCutRouter {
 	Context mContext = null;

 	public ShortCutRouter(Context context) {
 		this.mContext = context;
	}
 	
	public static ShortCutRouter newInstance(Context context) {
		return new ShortCutRouter(context);
	}
	
	/**
	 * routemode 1 marks a web-page route, carrying a title and a URL.
	 */
	public void openNewWebPapge(String homepage, String url) {
		Bundle pageArgs = getRouterBundle();
		pageArgs.putInt("MapActivity.routemode", 1);
		pageArgs.putString("MapActivity.title", homepage);
		pageArgs.putString("MapActivity.url", url);
		
		this.startMapActivity(pageArgs);
	}
	
	/**
	 * routemode 0 marks a search route, carrying a title, keyword, custom value and city code.
	 */
	public void openNewSearchPage(String homepage, String keyword, String custom, String citycode) {
		Bundle pageArgs = getRouterBundle();
		pageArgs.putInt("MapActivity.routemode", 0);
		pageArgs.putString("MapActivity.title", homepage);
		pageArgs.putString("MapActivity.keyword", keyword);
		pageArgs.putString("MapActivity.custom", custom);
		pageArgs.putString("MapActivity.citycode", citycode);
		
		this.startMapActivity(pageArgs);
	}
	
	/**
	 * Every route bundle starts with mapmode 101, so both open methods share it.
	 */
	private Bundle getRouterBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("MapActivity.mapmode", 101);
		return bundle;
	}
	
	private void startMapActivity(Bundle bundle) {
		Intent intent = new Intent(this.mContext, MapActivity.class);
		// Until isCMCCLeaded is true, the intent goes to the splash screen, whose map launch
		// passes these extras on unless it was launched from recents.
		if (!AutoNaviSettingConfig.instance().isCMCCLeaded()) {
			intent = new Intent(this.mContext, SplashyActivity.class);
		}
		intent.putExtras(bundle);
		// CLEAR_TOP removes activities above an existing instance of the target, so the route
		// isn't stacked on top of older screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}
}
