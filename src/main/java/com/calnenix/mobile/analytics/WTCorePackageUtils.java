package com.calnenix.mobile.analytics;

import android.content.Context;
import android.content.pm.PackageManager;

class WTCorePackageUtils
{
	/**
	 * The application's versionName, or "" when it cannot be read.
	 */
	protected static String getPackageVersion( Context context )
	{
		try
		{
			String version = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 ).versionName;
			return version == null ? "" : version;
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			return "";
		}
	}
}
