package com.calnenix.mobile.analytics;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Events waiting to be sent, oldest first, kept as JSON lines in a private file so they survive a restart.
 */
class WTCoreEventStore
{
	private static final int MAX_EVENTS = 1000;

	private final File file;
	private final LinkedList< String > events = new LinkedList< String >();

	protected WTCoreEventStore( Context context, WTConfig config )
	{
		this.file = new File( context.getFilesDir(), "wt_events" );
		load();
	}

	/**
	 * When the store is full the oldest event is dropped.
	 */
	protected synchronized void addEvent( WTCoreKeyValuePairs event )
	{
		events.add( WTCoreMapToJsonHelper.toJsonObject( event ).toString() );
		if ( events.size() > MAX_EVENTS )
		{
			events.removeFirst();
		}
		save();
	}

	/**
	 * Up to max events, oldest first, as JSON text; they stay in the store.
	 */
	protected synchronized List< String > peekEvents( int max )
	{
		return new ArrayList< String >( events.subList( 0, Math.min( max, events.size() ) ) );
	}

	protected synchronized void removeEvents( int count )
	{
		for ( int i = 0; i < count && !events.isEmpty(); i++ )
		{
			events.removeFirst();
		}
		save();
	}

	private void load()
	{
		if ( !file.exists() )
		{
			return;
		}
		try ( BufferedReader reader = new BufferedReader( new FileReader( file ) ) )
		{
			String line;
			while ( ( line = reader.readLine() ) != null )
			{
				if ( line.length() > 0 )
				{
					events.add( line );
				}
			}
		}
		catch ( IOException e )
		{
			WTCoreLog.error( "Unable to read stored events", e );
		}
	}

	private void save()
	{
		try ( FileWriter writer = new FileWriter( file ) )
		{
			for ( String event : events )
			{
				writer.write( event );
				writer.write( '\n' );
			}
		}
		catch ( IOException e )
		{
			WTCoreLog.error( "Unable to store events", e );
		}
	}
}
