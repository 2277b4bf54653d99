package com.calnenix.mobile.analytics;

import android.content.Context;

import java.util.Map;

/**
 * The client info sent with optimize polls.
 */
class WTOptProtectedImportClientInfo
{
	private static Context context;

	protected WTOptProtectedImportClientInfo( Context context )
	{
		WTOptProtectedImportClientInfo.context = context;
	}

	/**
	 * Null before an instance was created with a context.
	 */
	protected static Map< String, String > getClientInfo()
	{
		return context == null ? null : WTCoreClientInfo.getClientInfo( context );
	}
}
