/*
 * Builds and loads the SDK configuration, hands it to the collector and returns a snapshot of
 * every setting.
 */
package com.calnenix.mobile.analytics;

import java.util.Map;

/**
 * WTCoreTaskLoadConfig loads the configuration settings of the SDK.
 */
class WTCoreTaskLoadConfig extends WTTask< Map< String, Object > >
{
    final WTDataCollector wtdc;

	protected WTCoreTaskLoadConfig( WTDataCollector wtdc )
	{
		this.wtdc = wtdc;
	}

	@Override
	protected Map< String, Object > runTask() throws Exception
	{
		try
		{
			WTConfig config = new WTConfig( wtdc.getContext() );
			config.loadSettings();
			// The collector receives the config only after loadSettings succeeds.
			wtdc.setConfig( config );
			return config.getAllSettings();
		}
		catch ( Exception e )
		{
			WTCoreLog.error( "Unable to load: \"/res/values/calnenix.xml\" " +
								 "You may have a misconfigured or missing \"calnenix.xml\"" );
            // Startup is flagged as failed and the exception is rethrown so the task itself also
            // fails.
            wtdc.onStartupError();
			throw e;
		}
	}

	@Override
	protected WTDebugHook.WTDebugEventType getTaskType()
	{
		return WTDebugHook.WTDebugEventType.LOAD_CONFIG;
	}
}
