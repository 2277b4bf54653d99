/*
 * Stores one RCS metadata pair through the monitor and returns everything in the monitor's store,
 * which also holds the version and hash keys the poll task writes.
 */
package com.calnenix.mobile.analytics;

import java.util.Map;

class WTCoreTaskSetRcsMetadata extends WTTask<Map<String, String>>
{
    final WTDataCollector wtdc;
	final String key;
	final String value;

	protected WTCoreTaskSetRcsMetadata( String key, String value, WTDataCollector wtdc )
	{
		this.wtdc = wtdc;
		this.key = key;
		this.value = value;
	}

	@Override
	protected Map<String, String> runTask() throws Exception
	{
		WTCoreRcsMonitor rcsMonitor = wtdc.getRcsMonitor();
		rcsMonitor.setMetadata( key, value );
		return rcsMonitor.getMetadata();
	}

	@Override
	protected WTDebugHook.WTDebugEventType getTaskType()
	{
		return WTDebugHook.WTDebugEventType.SET_RCS_METADATA;
	}
}
