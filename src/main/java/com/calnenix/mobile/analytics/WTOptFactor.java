package com.calnenix.mobile.analytics;

import java.util.Observable;

/**
 * One factor (variation value) of a test. Observers are told when its content becomes ready.
 */
abstract class WTOptFactor extends Observable
{
	protected String factorIdentifier;
	protected String wtIdentifier;
	protected long testIdentifier;
	protected String cacheStatus;
	protected WTOptTest test;

	protected WTOptFactor( String factorIdentifier, String wtIdentifier, long testIdentifier, String cacheStatus )
	{
		this.factorIdentifier = factorIdentifier;
		this.wtIdentifier = wtIdentifier;
		this.testIdentifier = testIdentifier;
		this.cacheStatus = cacheStatus;
	}

	/**
	 * The value as stored in the factors table.
	 */
	protected abstract byte[] rawValue();

	protected boolean isDownloaded()
	{
		return true;
	}

	protected void save( WTOptDatabase db )
	{
		db.saveFactor( getClass().getSimpleName(), rawValue(), testIdentifier, factorIdentifier, wtIdentifier, cacheStatus );
	}

	protected void notifyReady()
	{
		setChanged();
		notifyObservers( this );
		WTOptimizeManager.getSharedInstance().postNotification( "WTFactorIsReady", this );
	}
}
