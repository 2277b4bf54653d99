package com.calnenix.mobile.analytics;

import android.content.Context;

/**
 * WTCoreTaskInitialize kicks off main initialization of the SDK including any class that is required to start event
 * processing.
 */
class WTCoreTaskInitialize extends WTTask< Void >
{

	private final WTDataCollector wtdc;

	protected WTCoreTaskInitialize( WTDataCollector wtdc )
	{
		this.wtdc = wtdc;
	}

	@Override
	protected Void runTask() throws Exception
	{
		try
		{
			// Config must already be set on wtdc, which WTCoreTaskLoadConfig does.
			WTConfig config = wtdc.getConfig();
			Context context = wtdc.getContext();

			// populate mobile device info
			WTCoreClientInfo.init( context );

			// Session
			WTCoreSession session = new WTCoreSession( context, config );
			wtdc.setSession( session );

			// EventStore
			WTCoreEventStore eventStore = new WTCoreEventStore( context, config );
			wtdc.setEventStore( eventStore );

			// send health monitor
			WTCoreSendHealthStatus sendHealth = new WTCoreSendHealthStatus( context );

			// HTTP client
			wtdc.setHttpClient( new WTCoreHttpClient() );

			// init EventSender
			WTCoreEventSender eventSender = new WTCoreEventSender( wtdc, sendHealth );
			wtdc.setEventSender( eventSender );

			// init RcsMonitor (start polling for config changes)
			WTCoreRcsMonitor rcsMonitor = new WTCoreRcsMonitor( wtdc, sendHealth );
			wtdc.setRcsMonitor( rcsMonitor );

			return null;
		}
		catch ( Exception e )
		{
			WTCoreLog.error( "Error initializing SDK", e );
			// Reports the startup failure, then rethrows so the task itself also fails.
			wtdc.onStartupError();
			throw e;
		}
	}

	@Override
	protected WTDebugHook.WTDebugEventType getTaskType()
	{
		return WTDebugHook.WTDebugEventType.INITIALIZE;
	}

}
