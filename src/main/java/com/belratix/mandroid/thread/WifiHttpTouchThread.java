/*
 * Limits the inherited HTTP sending to Wi-Fi: isAllowSend returns true only when AndroidUtils
 * reports the network type as exactly "WIFI", so any other type blocks sending.
 */
package com.belratix.mandroid.thread;

import android.content.Context;

import com.belratix.mandroid.itf.ThreadCallbackIterface;
import com.belratix.mandroid.tools.AndroidUtils;

/**
 * @ClassName: WifiHttpTouchThread
 * @Description: 仅在WIFI环境下尝试发送数据
 */
public class WifiHttpTouchThread extends CommonHttpTouchThread
{
	public WifiHttpTouchThread(Context context, String[] toUrl, ThreadCallbackIterface callback)
	{
		super(context, toUrl, callback);
	}

	@Override
	protected boolean isAllowSend()
	{
		String networkType 	= AndroidUtils.getNetworkType(ctx);
		if (networkType.equals("WIFI"))
		{
			return true;
		}
		return false;
	}
}
