package com.calnenix.mobile.analytics;

import android.app.Application;
import android.content.Context;

/**
 * Sets the SDK up from the host application: the data collector gets the application (and its activity callbacks),
 * the optimize manager the application context.
 */
public class CalnenixConfigurator
{
	/** setApplication */
	public static void setApplication( Application application )
	{
		WTDataCollector.setApplication( application );
	}

	/** setAppContext */
	public static void setAppContext( Context context )
	{
		WTOptimizeManager.setAppContext( context.getApplicationContext() );
	}
}
