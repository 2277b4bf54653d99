package com.calnenix.mobile.analytics;

import android.content.Context;

import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.UUID;

/**
 * WTCoreSession handles visitor id and session processing.
 */
class WTCoreSession
{

	/**
	 * Session times and the visitor id are persisted, so a session can continue after the process
	 * restarts.
	 */
	private final WTCoreKvpStore store;
	private long sessionStart;
	private long lastEventTime;
	private long sessionTimeoutMillis;
	private long maxSessionMillis;
	private String visitorId;
	private final Context context;
	private TimeZone timeZone;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The application context.
	 */
	protected WTCoreSession( Context context, WTConfig config )
	{
		this.context = context;
		this.store = new WTCoreKvpStore( "WTCoreSession", this.context );
		// State is restored before the timeout settings are read; the observer below keeps those
		// cached values current.
		this.restoreState();

		this.maxSessionMillis = ( Integer ) WTCoreConfigSetting.MAX_SESSION_MILLIS.getValue();
		this.sessionTimeoutMillis = ( Integer ) WTCoreConfigSetting.SESSION_TIMEOUT_MILLIS.getValue();
		this.timeZone = parseTimeZone( WTCoreConfigSetting.TIMEZONE.getStringValue() );

		config.addObserver( new Observer()
		{

			@Override
			public void update( Observable observable, Object data )
			{
				if ( data == WTCoreConfigSetting.TIMEZONE )
				{
					timeZone = parseTimeZone( WTCoreConfigSetting.TIMEZONE.getStringValue() );
				}
				else if ( data == WTCoreConfigSetting.MAX_SESSION_MILLIS )
				{
					maxSessionMillis = ( Integer ) WTCoreConfigSetting.MAX_SESSION_MILLIS.getValue();
				}
				else if ( data == WTCoreConfigSetting.SESSION_TIMEOUT_MILLIS )
				{
					sessionTimeoutMillis = ( Integer ) WTCoreConfigSetting.SESSION_TIMEOUT_MILLIS.getValue();
				}
			}
		} );
	}

	/**
	 * Apply WT session params to the given event.
	 * 
	 * @param event
	 *            The {@link WTCoreKeyValuePairs} to apply session params to.
	 */
	protected void applySessionParams( WTCoreKeyValuePairs event )
	{
		// sanity check
		if ( !event.containsKey( "WT.ets" ) ) { throw new IllegalStateException( "Event does not contain WT.ets" ); }

		// WT.ets must be epoch milliseconds written as a decimal string, otherwise Long.valueOf
		// throws.
		long currentEventTime = Long.valueOf( event.get( "WT.ets" ).toString() );

		// first session
		if ( sessionStart == 0 )
		{
			// A sessionStart of 0 means nothing was restored. The first event marks first visit,
			// session and day, with 0 as the previous event time.
			setSessionStart( currentEventTime );

			event.put( "WT.vt_f", "1" );
			event.put( "WT.vt_f_s", "1" );
			event.put( "WT.vt_f_d", "1" );
			event.put( "WT.vt_f_tlh", "0" );
		}
		else
		{
			// Takes the previous event time before setLastEventTime below replaces it.
			event.put( "WT.vt_f_tlh", String.valueOf( lastEventTime ) );

			// new session
			if ( currentEventTime - lastEventTime >= sessionTimeoutMillis
					|| currentEventTime - sessionStart >= maxSessionMillis )
			{
				setSessionStart( currentEventTime );

				event.put( "WT.vt_f_s", "1" );
			}

			// event on a different day
			Calendar c = Calendar.getInstance( timeZone );

			c.setTimeInMillis( lastEventTime );
			int d1 = c.get( Calendar.DAY_OF_YEAR );
			int y1 = c.get( Calendar.YEAR );

			c.setTimeInMillis( currentEventTime );
			int d2 = c.get( Calendar.DAY_OF_YEAR );
			int y2 = c.get( Calendar.YEAR );

			if ( d1 != d2 || y1 != y2 )
			{
				event.put( "WT.vt_f_d", "1" );
			}
		}

		setLastEventTime( currentEventTime );

		event.put( "WT.vtvs", String.valueOf( sessionStart ) );
		// The session id joins visitor id and session start, so it changes with every new session.
		event.put( "WT.vt_sid", visitorId + "." + sessionStart );
		event.put( "WT.co_f", visitorId );
		event.put( "WT.vtid", visitorId );
	}

	/**
	 * Load the visitor id, session start time and last event time from KvpStore.
	 */
	private void restoreState()
	{
		// restore session start & prev event time
		if ( store.contains( "session start" ) && store.contains( "last event" ) )
		{
			// Both keys must exist. If either is missing, both become 0 and the next event is
			// handled as the first.
			sessionStart = Long.valueOf( store.get( "session start" ) );
			lastEventTime = Long.valueOf( store.get( "last event" ) );
		}
		else
		{
			sessionStart = 0;
			lastEventTime = 0;
		}

		// restore or generate visitor id
		if ( store.contains( "visitor id" ) )
		{
			this.visitorId = store.get( "visitor id" );
		}
		else
		{
			// The visitor id is generated once and persisted, then reused on later starts.
			setVisitorId( UUID.randomUUID().toString() );
		}
	}

	/**
	 * Store the session start time.
	 */
	protected void setSessionStart( long sessionStart )
	{
		this.sessionStart = sessionStart;
		store.put( "session start", String.valueOf( sessionStart ) );
	}

	/**
	 * Store previous event time.
	 */
	protected void setLastEventTime( long lastEventTime )
	{
		this.lastEventTime = lastEventTime;
		store.put( "last event", String.valueOf( lastEventTime ) );
	}

	/**
	 * Store the generated visitor id.
	 */
	protected void setVisitorId( String visitorId )
	{
		this.visitorId = visitorId;
		store.put( "visitor id", visitorId );
	}

	/**
	 * Parse the given gmt timezone offset into a {@link TimeZone} object.
	 * 
	 * @param gmtOffset
	 *            The given timezone offset.
	 * @return The {@link TimeZone} object.
	 */
	private TimeZone parseTimeZone( String gmtOffset )
	{
		// Adds "+" when no sign is given. Example: "-5" becomes "GMT-5" and "5:30" becomes
		// "GMT+5:30". TimeZone falls back to GMT for an ID it cannot parse.
		return TimeZone.getTimeZone( "GMT" + ( gmtOffset.startsWith( "-" ) ? "" : "+" ) + gmtOffset );
	}

	/**
	 * Get the visitor id for this device.
	 * 
	 * @return The visitor id.
	 */
	protected String getVisitorId()
	{
		return visitorId;
	}

	/**
	 * Get the current session start time in milliseconds.
	 */
	protected long getSessionStart()
	{
		return sessionStart;
	}

	/**
	 * Get last event time in milliseconds.
	 */
	protected long getLastEventTime()
	{
		return lastEventTime;
	}

}
