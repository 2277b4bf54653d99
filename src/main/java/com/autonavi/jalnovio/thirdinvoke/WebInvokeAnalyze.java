/*
 * Recognises web launches whose intent uses the com.cmcc.cmrealnavi scheme and a type query
 * parameter of realtimenavi, and builds a POI from the latitude, longtitude and name parameters of
 * such a link. isInvoke and paseData apply the same scheme and type test, so an intent that passes
 * one passes the other.
 */
package com.autonavi.jalnovio.thirdinvoke;

import android.content.Intent;
import android.net.Uri;

import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.intent.IntentUtil;
import com.autonavi.minimap.stackmanager.BaseActivity;

/**
 * WebInvokeAnalyze，解析Web外投
 */
public class WebInvokeAnalyze implements ThirdInvokePauseInterface {

	public static final String CMCCMAPSCHEME = "com.cmcc.cmrealnavi";
	public static final String Param_Type = "type";
	public static final String TYPE_WEB_REALTIMENAVI = "realtimenavi";

	@Override
	public POI paseData(BaseActivity activity) {
		POI poi = null;
		if (activity != null && activity.getIntent() != null) {
			String scheme = activity.getIntent().getScheme();
			if (scheme != null) {
				if(scheme.equals(CMCCMAPSCHEME)){
					Uri uri = activity.getIntent().getData();
					if(uri!=null){	
						String type = uri.getQueryParameter(Param_Type);
						if(type!=null)
						{  
						   // Removes ASCII apostrophes and curly single quotes, then trims, so a
						   // value such as 'realtimenavi' still matches.
						   type = type.replaceAll("'|\u2018|\u2019|", "").trim();
						   if(type.equals(TYPE_WEB_REALTIMENAVI)){
							    poi = IntentUtil.paraseCmccPOI(uri.getQueryParameter("latitude"),//lat
										uri.getQueryParameter("longtitude"),//lon
										uri.getQueryParameter("name"), 
										true);	
							}
						}
					}
				}
			}

		}
		return poi;
	}

	/**
	 * 判断是否是Web外投
	 */
	public static boolean isInvoke(BaseActivity activity) {
		boolean isInvoke = false;
		if (activity != null && activity.getIntent() != null) {
			Intent intent = activity.getIntent();
			String scheme = intent.getScheme();
			if (scheme != null && scheme.equals(CMCCMAPSCHEME)) {
				String type = null;
				Uri uri = intent.getData();
				if (uri != null) {
					type = uri.getQueryParameter(Param_Type);
					if (type != null) {
						type = type.replaceAll("'|\u2018|\u2019|", "").trim();
						if (type.equals(TYPE_WEB_REALTIMENAVI)) {
							isInvoke = true;
						}
					}
				}

			}
		}

		return isInvoke;
	}

}
