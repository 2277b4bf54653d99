/*
 * Handler message payload: the request URL, its decoded bitmap and a progress value.
 */
package com.autonavi.minimap.util;

import android.graphics.Bitmap;

class NetBitmapGetterMessage
{
	Bitmap bitmap;
	String url;
	int nSchedule;
	
	public NetBitmapGetterMessage()
	{
		
	}
}
