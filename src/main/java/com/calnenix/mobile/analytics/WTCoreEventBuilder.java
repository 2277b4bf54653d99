package com.calnenix.mobile.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds events: dcsuri (the event name), WT.ti (title), WT.dl (event type), WT.ets (time in milliseconds) and the
 * caller's parameters, plus the custom parameters set for every event.
 */
class WTCoreEventBuilder
{
	private static final Map< String, String > customParams = new HashMap< String, String >();

	protected static synchronized void putCustomParam( String name, String value )
	{
		customParams.put( name, value );
	}

	private static synchronized WTCoreKeyValuePairs build( String uri, String title, String type, Map< String, ? > keyValuePairs )
	{
		WTCoreKeyValuePairs event = new WTCoreKeyValuePairs();
		event.putAll( customParams );
		if ( keyValuePairs != null )
		{
			event.putAll( keyValuePairs );
		}
		event.put( "dcsuri", uri );
		event.put( "WT.ti", title );
		event.put( "WT.dl", type );
		event.put( "WT.ets", String.valueOf( System.currentTimeMillis() ) );
		return event;
	}

	protected static WTCoreKeyValuePairs buildEvent( String eventName, Map< String, String > keyValuePairs )
	{
		return build( eventName, eventName, "event", keyValuePairs );
	}

	protected static WTCoreKeyValuePairs buildEvent( String eventName, String wtEvent, Map< String, Object > keyValuePairs )
	{
		return build( eventName, wtEvent, "event", keyValuePairs );
	}

	/**
	 * Triggers, when given, are joined with ';' into WT.ev.
	 */
	protected static WTCoreKeyValuePairs buildEvent( String eventName, String wtEvent, String wtType,
			Map< String, String > keyValuePairs, String... eventTriggers )
	{
		WTCoreKeyValuePairs event = build( eventName, wtEvent, wtType, keyValuePairs );
		if ( eventTriggers != null && eventTriggers.length > 0 )
		{
			event.put( "WT.ev", WTCoreUtils.join( eventTriggers, ';' ) );
		}
		return event;
	}

	/**
	 * An event sent alongside another one (WT.alt=1).
	 */
	protected static WTCoreKeyValuePairs buildAltEvent( String eventName, String wtEvent, String wtType,
			Map< String, String > keyValuePairs, String... eventTriggers )
	{
		WTCoreKeyValuePairs event = buildEvent( eventName, wtEvent, wtType, keyValuePairs, eventTriggers );
		event.put( "WT.alt", "1" );
		return event;
	}

	protected static WTCoreKeyValuePairs buildActionEvent( String actionId, Map< String, String > keyValuePairs )
	{
		return build( actionId, actionId, "action", keyValuePairs );
	}

	protected static WTCoreKeyValuePairs buildScreenEvent( String action, Map< String, String > keyValuePairs )
	{
		return build( action, action, "screen", keyValuePairs );
	}

	protected static WTCoreKeyValuePairs buildPageEvent( String eventName, Map< String, String > keyValuePairs )
	{
		return build( eventName, eventName, "page", keyValuePairs );
	}

	protected static WTCoreKeyValuePairs buildMediaEvent( String action, Map< String, String > keyValuePairs )
	{
		return build( action, action, "media", keyValuePairs );
	}

	protected static WTCoreKeyValuePairs buildCustomEvent( String actionId, Map< String, String > keyValuePairs )
	{
		return build( actionId, actionId, "custom", keyValuePairs );
	}

	/**
	 * A conversion or page view of an optimize test; WT.conv marks it as a conversion.
	 */
	protected static WTCoreKeyValuePairs buildConversionEvent( WTOptConversion conversion )
	{
		WTCoreKeyValuePairs event = build( "/optimize/conversion", conversion.name, "conversion", null );
		event.put( "WT.conv", conversion.name == null ? "" : conversion.name );
		event.put( "WT.conv_type", conversion.type == null ? "" : conversion.type.name() );
		if ( conversion.value != null )
		{
			event.put( "WT.conv_value", conversion.value );
		}
		if ( conversion.test != null )
		{
			event.put( "WT.opt_test", conversion.test.testAlias );
			event.put( "WT.opt_guid", conversion.test.guid );
		}
		return event;
	}

	/**
	 * One event per test of the optimize event data.
	 */
	protected static List< WTCoreKeyValuePairs > buildBatchedEvents()
	{
		List< WTCoreKeyValuePairs > events = new ArrayList< WTCoreKeyValuePairs >();
		for ( Map.Entry< String, Map< String, Map< String, Object > > > test : WTOptimizeManager.getSharedInstance()
				.getEventData().entrySet() )
		{
			WTCoreKeyValuePairs event = build( "/optimize/data", test.getKey(), "optimize", null );
			for ( Map< String, Object > group : test.getValue().values() )
			{
				event.putAll( group );
			}
			events.add( event );
		}
		return events;
	}

	/**
	 * All optimize event data in a single event.
	 */
	protected static WTCoreKeyValuePairs buildEvent()
	{
		WTCoreKeyValuePairs event = build( "/optimize/data", "optimize", "optimize", null );
		for ( Map< String, Map< String, Object > > test : WTOptimizeManager.getSharedInstance().getEventData().values() )
		{
			for ( Map< String, Object > group : test.values() )
			{
				event.putAll( group );
			}
		}
		return event;
	}
}
