package com.calnenix.mobile.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The optimize tests: polled ones go to the "temp" cache and database rows, and become "current" when applied.
 * Server cookies and the restart flag are kept in a key/value store.
 */
class WTOptStore
{
	private final Context context;
	private final WTCoreKvpStore kvpStore;
	private final Map< String, HashMap< String, WTOptTest > > cachedTests = new HashMap< String, HashMap< String, WTOptTest > >();
	private WTOptDatabase database;
	private volatile boolean complete;

	protected WTOptStore( Context context )
	{
		this.context = context;
		this.kvpStore = new WTCoreKvpStore( "WTOptStore", context );
		cachedTests.put( "current", new HashMap< String, WTOptTest >() );
		cachedTests.put( "temp", new HashMap< String, WTOptTest >() );
	}

	/**
	 * Opens the database, once per process, and drops expired tests.
	 */
	protected synchronized void initialize()
	{
		if ( database == null )
		{
			database = WTOptDatabase.getInstance() != null ? WTOptDatabase.getInstance() : WTOptDatabase.getInstance( context );
			database.deleteExpiredTests();
		}
	}

	protected WTOptDatabase getStorage()
	{
		initialize();
		return database;
	}

	protected Map< String, HashMap< String, WTOptTest > > getCachedTests()
	{
		return cachedTests;
	}

	/**
	 * The current test with this alias, from the cache or else the database.
	 */
	protected synchronized WTOptTest getTest( String testAlias )
	{
		WTOptTest test = cachedTests.get( "current" ).get( testAlias );
		if ( test == null )
		{
			test = getStorage().getTestByAlias( testAlias );
			if ( test != null )
			{
				test.loadFactors( database );
				test.project = database.getProjectById( test.projectIdentifier, "current" );
				cachedTests.get( "current" ).put( testAlias, test );
			}
		}
		return test;
	}

	protected void markTestViewed( String testAlias )
	{
		kvpStore.put( "viewed:" + testAlias, String.valueOf( System.currentTimeMillis() ) );
	}

	/**
	 * Merges the server's cookies into the saved ones.
	 */
	protected synchronized void saveCookies( JSONObject cookies, String testAlias ) throws JSONException
	{
		JSONObject saved = getCookies();
		for ( java.util.Iterator< String > keys = cookies.keys(); keys.hasNext(); )
		{
			String key = keys.next();
			saved.put( key, cookies.get( key ) );
		}
		kvpStore.put( "cookies", saved.toString() );
	}

	protected synchronized JSONObject getCookies()
	{
		try
		{
			return new JSONObject( kvpStore.get( "cookies", "{}" ) );
		}
		catch ( JSONException e )
		{
			return new JSONObject();
		}
	}

	/**
	 * Stores one polled project and its test under cacheStatus; null when the response holds no test.
	 */
	protected synchronized WTOptProject importProject( byte[] json, long domainId, String projectLocation, String cacheStatus )
			throws JSONException
	{
		WTOptTest test = WTOptTest.fromJson( new JSONObject( new String( json ) ), projectLocation, cacheStatus );
		if ( test == null )
		{
			return null;
		}
		WTOptDatabase db = getStorage();
		db.insertProject( domainId, cacheStatus );
		WTOptProject project = new WTOptProject( domainId, db.getMaxProjectId(), System.currentTimeMillis(), cacheStatus );
		test.projectIdentifier = project.identifier;
		test.project = project;
		for ( WTOptFactor factor : test.factors )
		{
			factor.test = test;
		}
		test.save( db );
		project.tests.add( test );
		cachedTests.get( cacheStatus ).put( test.testAlias, test );
		if ( "current".equals( cacheStatus ) )
		{
			kvpStore.put( "restart_required", "1" );
		}
		WTOptimizeManager.getSharedInstance().postNotification( "WTProjectWasInserted", project );
		return project;
	}

	protected synchronized void preparePoll()
	{
		complete = false;
		getStorage().deleteByCacheStatus( "temp" );
		cachedTests.get( "temp" ).clear();
	}

	protected boolean isComplete()
	{
		return complete;
	}

	/**
	 * Polled tests exist and all their factors are loaded.
	 */
	protected synchronized boolean isTestDataReady()
	{
		HashMap< String, WTOptTest > temp = cachedTests.get( "temp" );
		if ( temp.isEmpty() )
		{
			return false;
		}
		for ( WTOptTest test : temp.values() )
		{
			if ( !test.areFactorsReady() )
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * The polled tests replace the current ones.
	 */
	protected synchronized void applyTestData()
	{
		getStorage().publishTempData();
		HashMap< String, WTOptTest > current = cachedTests.get( "current" );
		current.clear();
		for ( WTOptTest test : cachedTests.get( "temp" ).values() )
		{
			test.cacheStatus = "current";
			current.put( test.testAlias, test );
		}
		cachedTests.get( "temp" ).clear();
		complete = true;
	}

	protected synchronized boolean hasCachedData()
	{
		return !cachedTests.get( "current" ).isEmpty() || !getStorage().getCurrentFactors().isEmpty();
	}

	protected boolean isRestartRequired()
	{
		return "1".equals( kvpStore.get( "restart_required" ) );
	}

	protected void resetRestartRequired()
	{
		kvpStore.put( "restart_required", "0" );
	}
}
