/*
 * A process-wide singleton holding the array reference last passed to saveWebPois. It is null
 * until something saves.
 */
package com.autonavi.jalnovio.locversion;

import com.autonavi.jalnovio.locversion.data.WebPOI;

public class WebPoiSaveClass {
	private WebPoiSaveClass() {};
	
	private static WebPoiSaveClass mClass = new WebPoiSaveClass();
	public static WebPoiSaveClass getInstance() {
		return mClass;
	}
	
	private WebPOI[] mPois;
	
	public void saveWebPois(WebPOI[] pois) {
		mPois = pois;
	}
	
	public WebPOI[] getWebPOIS() {
		return mPois;
	}

}
