/*
 * Decides whether sending is allowed from battery charge and network state. canSend rechecks the
 * battery only after BATTERY_CHECK_MILLIS has passed since the last check and reuses the cached
 * result in between, while the network is checked on every call. Because lastCheckMillis starts at
 * 0, the first call always reads the battery.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

/**
 * WTCoreSendHealthStatus determines when if it's ok to send queued events to WT. This class checks mobile device
 * battery level and network connectivity.
 */
class WTCoreSendHealthStatus
{

	private volatile long lastCheckMillis;
	private volatile boolean healthy;
	private final Context context;

	protected WTCoreSendHealthStatus( Context context )
	{
		this.context = context;
	}

	protected synchronized boolean canSend()
	{
		if ( System.currentTimeMillis() - this.lastCheckMillis >= ( Integer ) WTCoreConfigSetting.BATTERY_CHECK_MILLIS
				.getValue() )
		{
			lastCheckMillis = System.currentTimeMillis();
			healthy = isBatteryOk();
		}

		return healthy && isNetworkAvailable();
	}

	private boolean isNetworkAvailable()
	{
		boolean isAvailable = true;

		try
		{
			ConnectivityManager cm = ( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE );
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

			// Only send over wifi
			if ( ( Boolean ) WTCoreConfigSetting.ONLY_SEND_OVER_WIFI.getValue() )
			{
				isAvailable = activeNetwork != null && activeNetwork.isConnectedOrConnecting()
						&& activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
			}
			else
			{
				isAvailable = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
			}
		}
		catch ( Exception e )
		{
			// If connectivity cannot be read the result stays true, so an error here does not
			// block sending.
			WTCoreLog.error( "Unable to determine network connectivity.", e );
		}

		return isAvailable;
	}

	private boolean isBatteryOk()
	{
		boolean batteryOk = true;

		try
		{
			IntentFilter filter = new IntentFilter( Intent.ACTION_BATTERY_CHANGED );
			Intent batteryStatus = context.registerReceiver( null, filter );

			float chg = -1;
			int lvl = batteryStatus.getIntExtra( BatteryManager.EXTRA_LEVEL, -1 );
			int scale = batteryStatus.getIntExtra( BatteryManager.EXTRA_SCALE, -1 );

			if ( lvl > 0 )
			{
				// Charge is level over scale as a percentage: level 45 with scale 200 gives 22.5,
				// which is then compared with BATTERY_MIN_CHG_PERCENT.
				chg = ( lvl / ( float ) scale ) * 100;
			}
			else
			{
				// A missing or zero level is treated as an error, which the catch below turns into
				// a result of true.
				throw new RuntimeException( "Unable to determine battery level" );
			}

			WTCoreLog.debug( "Battery level: " + chg );

			batteryOk = chg >= ( Integer ) WTCoreConfigSetting.BATTERY_MIN_CHG_PERCENT.getValue();
		}
		catch ( Exception e )
		{
			WTCoreLog.error( "Unable to determine battery level.", e );
		}
		return batteryOk;
	}
}
