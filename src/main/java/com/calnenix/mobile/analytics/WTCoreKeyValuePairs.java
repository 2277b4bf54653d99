package com.calnenix.mobile.analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The parameters of one event, also written as or read from a URL query string.
 */
class WTCoreKeyValuePairs extends HashMap< String, Object >
{
	/**
	 * Adds each "key=value" pair of the query string, URL-decoded.
	 */
	protected void addQueryString( String query )
	{
		for ( String pair : query.split( "&" ) )
		{
			int eq = pair.indexOf( '=' );
			if ( eq <= 0 )
			{
				continue;
			}
			try
			{
				put( URLDecoder.decode( pair.substring( 0, eq ), "UTF-8" ), URLDecoder.decode( pair.substring( eq + 1 ), "UTF-8" ) );
			}
			catch ( UnsupportedEncodingException | IllegalArgumentException e )
			{
				WTCoreLog.error( "Bad query string pair: " + pair );
			}
		}
	}

	/**
	 * The pairs as a URL-encoded query string, sorted by key so that equal pairs give equal strings.
	 */
	protected String asQueryString()
	{
		StringBuilder sb = new StringBuilder();
		for ( Map.Entry< String, Object > e : new TreeMap< String, Object >( this ).entrySet() )
		{
			try
			{
				if ( sb.length() > 0 )
				{
					sb.append( '&' );
				}
				sb.append( URLEncoder.encode( e.getKey(), "UTF-8" ) ).append( '=' )
						.append( URLEncoder.encode( String.valueOf( e.getValue() ), "UTF-8" ) );
			}
			catch ( UnsupportedEncodingException ignore )
			{
			}
		}
		return sb.toString();
	}
}
