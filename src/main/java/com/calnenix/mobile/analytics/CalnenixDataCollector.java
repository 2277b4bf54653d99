package com.calnenix.mobile.analytics;

/**
 * Public entry to the data collector. Needs CalnenixConfigurator.setApplication(Application) first.
 */
public class CalnenixDataCollector
{
	private static CalnenixDataCollector instance;
	private final WTDataCollector wtdc;

	private CalnenixDataCollector( WTDataCollector wtdc )
	{
		this.wtdc = wtdc;
	}

	/** getInstance */
	public static synchronized CalnenixDataCollector getInstance()
	{
		if ( instance == null )
		{
			instance = new CalnenixDataCollector( WTDataCollector.getInstance() );
		}
		return instance;
	}

	/** switches sending of the stored events on or off */
	public void setTransmissionEnabled( boolean transmitEnabled )
	{
		wtdc.runTask( new WTCoreTaskToggleTransmission( wtdc, transmitEnabled ) );
	}
}
