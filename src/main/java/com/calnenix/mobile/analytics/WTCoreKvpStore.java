package com.calnenix.mobile.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A named, persistent store of string key/value pairs.
 */
class WTCoreKvpStore
{
	private final SharedPreferences prefs;

	protected WTCoreKvpStore( String name, Context context )
	{
		this.prefs = context.getSharedPreferences( name, Context.MODE_PRIVATE );
	}

	protected String get( String key )
	{
		return prefs.getString( key, null );
	}

	protected String get( String key, String defaultValue )
	{
		return prefs.getString( key, defaultValue );
	}

	protected void put( String key, String value )
	{
		prefs.edit().putString( key, value ).apply();
	}

	protected boolean contains( String key )
	{
		return prefs.contains( key );
	}

	/**
	 * A copy of every string pair in the store.
	 */
	protected Map< String, String > getAll()
	{
		Map< String, String > all = new HashMap< String, String >();
		for ( Map.Entry< String, ? > e : prefs.getAll().entrySet() )
		{
			if ( e.getValue() instanceof String )
			{
				all.put( e.getKey(), ( String ) e.getValue() );
			}
		}
		return all;
	}
}
