package com.calnenix.mobile.analytics;

import android.util.Log;

/**
 * SDK log. Debug lines are written only while the debug setting is on.
 */
class WTCoreLog
{
	private static final String TAG = "Calnenix";

	protected static void debug( String msg )
	{
		if ( ( Boolean ) WTCoreConfigSetting.DEBUG.getValue() )
		{
			Log.d( TAG, msg );
		}
	}

	protected static void info( String msg )
	{
		Log.i( TAG, msg );
	}

	protected static void error( String msg )
	{
		Log.e( TAG, msg );
	}

	protected static void error( String msg, Throwable t )
	{
		Log.e( TAG, msg, t );
	}
}
