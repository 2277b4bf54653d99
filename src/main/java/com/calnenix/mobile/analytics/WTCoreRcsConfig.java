package com.calnenix.mobile.analytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * WTCoreRcsConfig contains the settings returned by RCS
 */
class WTCoreRcsConfig
{

	private String version = null;
	private final Map< String, String > settings = new HashMap< String, String >();

	/**
	 * Parse errors, such as bad JSON or a missing "version" or "config", are logged and not
	 * thrown. Version then stays null, so settings that hold only the keys read before the failure
	 * are not applied.
	 */
	protected WTCoreRcsConfig( String configJson )
	{
		try
		{
			JSONObject json = new JSONObject( configJson );

			String version = json.getString( "version" );
			JSONObject configJsonObject = json.getJSONObject( "config" );

			for ( Iterator< String > i = configJsonObject.keys(); i.hasNext(); )
			{
				String key = i.next();

				String value = configJsonObject.getString( key );

				settings.put( key, value );
			}

			this.version = version;
		}
		catch ( Exception e )
		{
			WTCoreLog.error( "Error parsing RCS response", e );
		}
	}

	protected String getVersion()
	{
		return this.version;
	}

	protected Map< String, String > getSettings()
	{
		return this.settings;
	}
}
