package com.calnenix.mobile.analytics;

import java.net.URL;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Sends stored events to the collection URL as a JSON array, in batches. While transmission is enabled a send is
 * queued every SEND_INTERVAL_MILLIS; events are removed from the store only after the server accepts them.
 */
class WTCoreEventSender
{
	private static final long SEND_INTERVAL_MILLIS = 60000;
	private static final int BATCH_SIZE = 50;

	private final WTDataCollector wtdc;
	private final WTCoreSendHealthStatus healthStatus;
	private volatile boolean transmissionEnabled;

	protected WTCoreEventSender( final WTDataCollector wtdc, WTCoreSendHealthStatus healthStatus )
	{
		this.wtdc = wtdc;
		this.healthStatus = healthStatus;
		ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor( new ThreadFactory()
		{
			@Override
			public Thread newThread( Runnable r )
			{
				Thread t = new Thread( r, "WTCoreEventSender" );
				t.setDaemon( true );
				return t;
			}
		} );
		timer.scheduleAtFixedRate( new Runnable()
		{
			@Override
			public void run()
			{
				if ( transmissionEnabled )
				{
					wtdc.runTask( new WTCoreTaskInitiateEventSend( wtdc, false ) );
				}
			}
		}, SEND_INTERVAL_MILLIS, SEND_INTERVAL_MILLIS, TimeUnit.MILLISECONDS );
	}

	protected void enableTransmission()
	{
		transmissionEnabled = true;
	}

	protected void disableTransmission()
	{
		transmissionEnabled = false;
	}

	protected WTCoreSendHealthStatus getHealthStatus()
	{
		return healthStatus;
	}

	/**
	 * Sends one batch, or with sendAll every batch until the store is empty or a send fails.
	 */
	protected void sendEvents( boolean sendAll )
	{
		if ( !transmissionEnabled || !healthStatus.canSend() )
		{
			return;
		}
		URL url = wtdc.getConfig().getCollectionUrl();
		WTCoreEventStore store = wtdc.getEventStore();
		do
		{
			List< String > batch = store.peekEvents( BATCH_SIZE );
			if ( batch.isEmpty() || url == null )
			{
				return;
			}
			StringBuilder body = new StringBuilder( "[" );
			for ( String event : batch )
			{
				body.append( body.length() > 1 ? "," : "" ).append( event );
			}
			body.append( ']' );
			try
			{
				WTCoreHttpClient.Response response = wtdc.getHttpClient().post( url, body.toString().getBytes( "UTF-8" ),
						"application/json" );
				WTDebugHook.getInstance().postDebugEvent( WTDebugHook.WTDebugEventType.HTTP_POST, response.getStatusCode() );
				if ( response.getStatusCode() / 100 != 2 )
				{
					WTCoreLog.error( "Event send refused: HTTP " + response.getStatusCode() );
					return;
				}
			}
			catch ( Exception e )
			{
				WTCoreLog.error( "Event send failed: " + e.getMessage() );
				return;
			}
			store.removeEvents( batch.size() );
		}
		while ( sendAll );
	}
}
