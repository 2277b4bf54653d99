/*
 * Performs one remote config poll. When sending is allowed it builds a query string from stored
 * metadata plus client info, asks the server for settings newer than the stored version, applies
 * any returned settings and then records a hash of the metadata. The remoteConfigVersion and
 * previousMetaDataHash keys share the store with user metadata and are stripped before the query
 * string is built.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;

import java.net.URL;
import java.util.Map;

/**
 * WTCoreRcsPollTask handles retrieving and processing the RCS values from WTCore Server
 */
class WTCoreRcsPollTask extends WTTask< Void >
{

	private final Context context;
	private final WTConfig config;
	private final WTCoreSendHealthStatus sendHealth;
	private final WTCoreKvpStore rcsStore;
	private final WTDataCollector wtdc;

	protected WTCoreRcsPollTask( WTDataCollector wtdc, Context context, WTConfig config,
			WTCoreSendHealthStatus sendHealth, WTCoreKvpStore rcsStore )
	{
		this.wtdc = wtdc;
		this.context = context;
		this.config = config;
		this.sendHealth = sendHealth;
		this.rcsStore = rcsStore;
	}

	@Override
	public Void runTask()
	{
		try
		{
			if ( sendHealth.canSend() )
			{
				String rcsMetaQueryString = getRcsMetaQueryString();
				String pollQueryString = rcsMetaQueryString;

				// This check must run before updatePrevRcsMetaHash below, because it compares
				// against the hash saved by the previous poll; on a difference the server gets
				// rcs.metaChanged=1.
				if ( rcsMetaChanged( rcsMetaQueryString ) )
				{
					if ( pollQueryString.length() > 0 )
					{
						pollQueryString += "&";
					}
					pollQueryString += "rcs.metaChanged=1";
				}

				WTCoreRcsConfig remoteConfig = pollServerForChanges( pollQueryString );
				if ( remoteConfig != null )
				{
					processRemoteConfig( remoteConfig );
				}

				// The hash is saved even when the request fails or returns no config, so a
				// metadata change is flagged on one poll only.
				updatePrevRcsMetaHash( rcsMetaQueryString );
			}
		}
		catch ( Exception e )
		{
			WTCoreLog.error( "Unable to run RCS poll task", e );
		}

		return null;
	}

	protected URL getRcsUrl( String rcsMetaQueryString )
	{
		String remoteConfigVersion = rcsStore.get( "remoteConfigVersion", "0" );

		return config.buildRcsUrl( remoteConfigVersion, rcsMetaQueryString );
	}

	protected boolean rcsMetaChanged( String rcsMetaQueryString )
	{
		String prevMetaHash = rcsStore.get( "previousMetaDataHash", "0" );

		// The stored default is 0 and an empty string also hashes to 0, so an empty query string
		// on a first poll does not count as changed.
		return !prevMetaHash.equals( String.valueOf( rcsMetaQueryString.hashCode() ) );
	}

	protected void updatePrevRcsMetaHash( String rcsMetaQueryString )
	{
		rcsStore.put( "previousMetaDataHash", String.valueOf( rcsMetaQueryString.hashCode() ) );
	}

	protected WTCoreRcsConfig pollServerForChanges( String rcsMetaQueryString )
	{
		URL rcsUrl = getRcsUrl( rcsMetaQueryString );

		WTCoreHttpClient.Response response = wtdc.getHttpClient().get( rcsUrl );

		// No response or any status other than 200 leaves the stored version and settings as they
		// are.
		if ( response != null && response.getStatusCode() == 200 )
		{
			return new WTCoreRcsConfig( response.getBody() );
		}
		return null;
	}

	protected String getRcsMetaQueryString()
	{
		WTCoreKeyValuePairs metaKvps = new WTCoreKeyValuePairs();
		metaKvps.putAll( rcsStore.getAll() );

		// Remove system params
		metaKvps.remove( "remoteConfigVersion" );
		metaKvps.remove( "previousMetaDataHash" );

		metaKvps.putAll( WTCoreClientInfo.getClientInfo( context ) );

		// Construct query string and return
		return metaKvps.asQueryString();
	}

	protected void processRemoteConfig( WTCoreRcsConfig remoteConfig )
	{
		// A null version marks a body that failed to parse, so nothing is applied; the version is
		// stored only after every setting has been applied.
		if ( remoteConfig.getVersion() != null && remoteConfig.getSettings() != null )
		{
			Map< String, String > settings = remoteConfig.getSettings();

			for ( Map.Entry< String, String > p : settings.entrySet() )
			{
				wtdc.setConfigValue( p.getKey(), p.getValue(), true );
			}

			rcsStore.put( "remoteConfigVersion", remoteConfig.getVersion() );
		}
	}

	@Override
	protected boolean canBeDisabled()
	{
		return true;
	}
}
