/*
 * Runs periodic remote config polling on one background thread. The constructor schedules polling
 * at once and registers a config observer that reschedules when the enable flag or poll interval
 * changes, so new values take effect without a restart. Every poll task shares rcsStore, which
 * also holds the metadata written by setMetadata and read by getMetadata.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class WTCoreRcsMonitor
{

	private final ScheduledExecutorService executor;
	private final WTConfig config;
	private final Context context;
	private final WTCoreSendHealthStatus sendHealth;
	private final WTCoreKvpStore rcsStore;
	private ScheduledFuture pollFuture;
	private final WTDataCollector collector;

	protected WTCoreRcsMonitor( WTDataCollector dataCollector, WTCoreSendHealthStatus sendHealth )
	{
		// A single thread runs polls one after another, so two polls never overlap.
		this.executor = Executors.newSingleThreadScheduledExecutor();
		this.collector = dataCollector;
		this.config = collector.getConfig();
		this.context = collector.getContext();
		this.sendHealth = sendHealth;
		this.rcsStore = new WTCoreKvpStore( "WTRcs", context );

		scheduleRcsPoll();
		config.addObserver( new Observer()
		{

			@Override
			public void update( Observable observable, Object data )
			{
				WTCoreConfigSetting setting = ( WTCoreConfigSetting ) data;
				if ( setting == WTCoreConfigSetting.RCS_POLL_INTERVAL_MILLIS
						|| setting == WTCoreConfigSetting.RCS_ENABLED )
				{
					scheduleRcsPoll();
				}
			}
		} );
	}

	private void scheduleRcsPoll()
	{
		if ( pollFuture != null )
		{
			// Cancelling with false lets a poll already running finish while stopping later runs
			// of the old schedule.
			pollFuture.cancel( false );
		}
		if ( ( Boolean ) WTCoreConfigSetting.RCS_ENABLED.getValue() )
		{
			// One poll runs right away; with an interval of 60000 the repeating schedule then
			// polls at 60 s, 120 s and so on.
			executor.submit( ( Callable ) new WTCoreRcsPollTask( collector, context, config, sendHealth, rcsStore ) );
			int intervalMillis = ( Integer ) WTCoreConfigSetting.RCS_POLL_INTERVAL_MILLIS.getValue();

			pollFuture = executor.scheduleAtFixedRate(
					new WTCoreRcsPollTask( collector, context, config, sendHealth, rcsStore ), intervalMillis,
					intervalMillis, TimeUnit.MILLISECONDS );
		}
	}

	protected void setMetadata( String key, String value )
	{
		rcsStore.put( key, value );
	}

	protected Map< String, String > getMetadata()
	{
		return rcsStore.getAll();
	}
}
