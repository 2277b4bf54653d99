package com.calnenix.mobile.analytics;

import org.json.JSONObject;

/**
 * A factor whose variation is a set of named values.
 */
class WTOptMultivariateFactor extends WTOptFactor
{
	protected final JSONObject values;

	protected WTOptMultivariateFactor( JSONObject values, String name, String identifier, String cacheStatus )
	{
		super( name, identifier, 0, cacheStatus );
		this.values = values;
	}

	protected WTOptMultivariateFactor( JSONObject values, String factorIdentifier, long testIdentifier, String wtIdentifier,
			String cacheStatus )
	{
		super( factorIdentifier, wtIdentifier, testIdentifier, cacheStatus );
		this.values = values;
	}

	@Override
	protected byte[] rawValue()
	{
		return values.toString().getBytes();
	}
}
