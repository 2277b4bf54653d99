package com.calnenix.mobile.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Application and device parameters added to every event.
 */
class WTCoreClientInfo
{
	private static Map< String, String > clientInfo;

	protected static synchronized void init( Context context )
	{
		Map< String, String > info = new HashMap< String, String >();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		info.put( "WT.a_nm", getApplicationName( context ) );
		info.put( "WT.av", WTCorePackageUtils.getPackageVersion( context ) );
		info.put( "WT.os", Build.VERSION.RELEASE );
		info.put( "WT.dm", Build.MODEL );
		info.put( "WT.sr", dm.widthPixels + "x" + dm.heightPixels );
		info.put( "WT.ul", Locale.getDefault().toString() );
		clientInfo = info;
	}

	protected static synchronized Map< String, String > getClientInfo( Context context )
	{
		if ( clientInfo == null )
		{
			init( context );
		}
		return new HashMap< String, String >( clientInfo );
	}

	protected static String getApplicationName( Context context )
	{
		ApplicationInfo info = context.getApplicationInfo();
		CharSequence label = info.loadLabel( context.getPackageManager() );
		return label == null ? context.getPackageName() : label.toString();
	}
}
