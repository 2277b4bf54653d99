/*
 * Small string and map helpers shared across the SDK.
 */
package com.calnenix.mobile.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Common helper operations used throughout the SDK.
 */
class WTCoreUtils
{

	protected static boolean isNullOrEmpty( String s )
	{
		return s == null || s.equals( "" );
	}

	protected static String join( String[] strings, char separator )
	{
		if ( strings == null || strings.length <= 0 ) { return ""; }

		StringBuilder sb = new StringBuilder();
		for ( String s : strings )
		{
			sb.append( separator );
			sb.append( s );
		}
		// Each element is preceded by the separator, so the leading one is dropped: {"a", "b"}
		// with ',' builds ",a,b" and returns "a,b".
		sb.deleteCharAt( 0 );
		return sb.toString();
	}

	protected static String repeatWithSeparator( String repeat, int n, char separator )
	{
		if ( repeat == null || n <= 0 ) { return ""; }

		StringBuilder sb = new StringBuilder();

		for ( int i = 0; i < n; ++i )
		{
			sb.append( separator ).append( repeat );
		}
		// Same leading-separator trim: "?" repeated 3 times with ',' gives "?,?,?".
		sb.deleteCharAt( 0 );

		return sb.toString();
	}

	protected static Map<String, Object> copyAsObjectMap( Map< String, String > map )
	{
		// Returns a new map, so changing it does not affect the source map.
		Map<String, Object> newMap = new HashMap<String, Object>();
		for (Map.Entry<String, String> e : map.entrySet()) {
			newMap.put( e.getKey(), e.getValue() );
		}
		return newMap;
	}
}
