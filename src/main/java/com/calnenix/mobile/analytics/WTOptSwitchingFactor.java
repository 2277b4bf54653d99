package com.calnenix.mobile.analytics;

/**
 * A factor that switches between numbered variations.
 */
class WTOptSwitchingFactor extends WTOptFactor
{
	protected final String value;

	protected WTOptSwitchingFactor( Integer value, String name, String identifier )
	{
		this( String.valueOf( value ), name, identifier );
	}

	protected WTOptSwitchingFactor( String value, String name, String identifier )
	{
		super( name, identifier, 0, "current" );
		this.value = value;
	}

	protected WTOptSwitchingFactor( Integer value, String factorIdentifier, long testIdentifier, String wtIdentifier )
	{
		super( factorIdentifier, wtIdentifier, testIdentifier, "current" );
		this.value = String.valueOf( value );
	}

	@Override
	protected byte[] rawValue()
	{
		return value.getBytes();
	}
}
