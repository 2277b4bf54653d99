/*
 * Converts a string-keyed map into an org.json JSONObject, recursing into nested values.
 * toJsonObject hands each value to wrapValue, which sends collections to toJsonArray, arrays to
 * arrayToJsonArray and maps back to toJsonObject, so nested structures are converted depth first.
 * Scalars and strings pass through, other java.* objects become strings and anything else becomes
 * null.
 */
package com.calnenix.mobile.analytics;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WTCoreMapToJsonHelper
{

	protected static JSONObject toJsonObject( Map< String, Object > map )
	{
		JSONObject jsonObject = new JSONObject();

		// A null or empty map gives an empty object rather than null, so the result is never null.
		if ( map == null || map.size() == 0 )
		{
			return jsonObject;
		}

		for ( String key : map.keySet() )
		{
			Object value = wrapValue( map.get( key ) );
			try
			{
				jsonObject.put( key, value );
			}
			catch ( JSONException e )
			{
				// A failed put is logged and only that key is skipped; the rest of the map is
				// still converted.
				WTCoreLog.error( "Error putting KV to JSONObject key:" + key, e );
			}
		}
		return jsonObject;
	}

	/**
	 * Converts a value into something JSONObject / JSONArray accept: collections, arrays and maps are converted
	 * recursively, primitives and strings are kept, other java.* objects become strings, everything else null.
	 */
	private static Object wrapValue( Object value )
	{
		if ( value == null )
		{
			return null;
		}
		// Values already in JSON form are returned unchanged instead of being wrapped again.
		if ( value instanceof JSONArray || value instanceof JSONObject ) { return value; }
		try
		{
			if ( value instanceof Collection )
			{
				return toJsonArray( ( Collection ) value );
			}
			else if ( value.getClass().isArray() )
			{
				// Reflection covers primitive arrays too: Array.get boxes each element, so
				// int[]{1, 2} becomes [1,2].
				return arrayToJsonArray( value );
			}
			else if ( value instanceof Map )
			{
				return toJsonObject( ( Map< String, Object > ) value );
			}
			else if ( value instanceof Boolean || value instanceof Byte || value instanceof Character
					|| value instanceof Double || value instanceof Float || value instanceof Integer
					|| value instanceof Long || value instanceof Short || value instanceof String )
			{
				return value;
			}
			else if ( value.getClass().getPackage().getName().startsWith( "java." ) ) { return value
					.toString(); }
		}
		catch ( Exception exception )
		{
			// Any exception thrown while converting, including one from a nested value, is logged
			// and the value becomes null.
			WTCoreLog.error( "Error when parseAndWrapValue", exception );
		}
		return null;
	}

	private static org.json.JSONArray toJsonArray( Collection collection )
	{
		org.json.JSONArray jsonArray = new org.json.JSONArray();
		if ( collection != null )
		{
			for ( Object value : collection )
			{
				jsonArray.put( wrapValue( value ) );
			}
		}
		return jsonArray;
	}

	private static org.json.JSONArray arrayToJsonArray( Object object )
	{
		if ( !object.getClass().isArray() ) { return null; }

		int length = Array.getLength( object );
		org.json.JSONArray jsonArray = new org.json.JSONArray();
		for ( int index = 0; index < length; ++index )
		{
			jsonArray.put( wrapValue( Array.get( object, index ) ) );
		}
		return jsonArray;
	}
}
