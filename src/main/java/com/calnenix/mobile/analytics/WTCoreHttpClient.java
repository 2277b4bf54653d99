package com.calnenix.mobile.analytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET and POST for the SDK.
 */
class WTCoreHttpClient
{
	private static final int TIMEOUT_MILLIS = 15000;

	static class Response
	{
		private final int statusCode;
		private final String body;

		Response( int statusCode, String body )
		{
			this.statusCode = statusCode;
			this.body = body;
		}

		protected int getStatusCode()
		{
			return statusCode;
		}

		protected String getBody()
		{
			return body;
		}
	}

	/**
	 * Null when the request fails before a response arrives.
	 */
	protected Response get( URL url )
	{
		try
		{
			return execute( url, null, null, TIMEOUT_MILLIS );
		}
		catch ( IOException e )
		{
			WTCoreLog.error( "GET " + url + " failed: " + e.getMessage() );
			return null;
		}
	}

	protected Response post( URL url, byte[] data, String contentType ) throws IOException
	{
		return execute( url, data, contentType, TIMEOUT_MILLIS );
	}

	/**
	 * Posts the data and returns the response body; a status other than 2xx throws.
	 */
	protected String getURLByPost( URL url, byte[] data, String contentType, boolean isFromScreenView, int timeoutMillis )
			throws IOException
	{
		Response response = execute( url, data, contentType, timeoutMillis );
		if ( response.getStatusCode() / 100 != 2 )
		{
			throw new IOException( "HTTP " + response.getStatusCode() + " from " + url );
		}
		return response.getBody();
	}

	private Response execute( URL url, byte[] data, String contentType, int timeoutMillis ) throws IOException
	{
		HttpURLConnection conn = ( HttpURLConnection ) url.openConnection();
		try
		{
			conn.setConnectTimeout( timeoutMillis );
			conn.setReadTimeout( timeoutMillis );
			if ( data != null )
			{
				conn.setRequestMethod( "POST" );
				conn.setDoOutput( true );
				conn.setRequestProperty( "Content-Type", contentType );
				OutputStream out = conn.getOutputStream();
				out.write( data );
				out.close();
			}
			int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if ( in != null )
			{
				byte[] buf = new byte[ 4096 ];
				int n;
				while ( ( n = in.read( buf ) ) > 0 )
				{
					body.write( buf, 0, n );
				}
				in.close();
			}
			return new Response( status, body.toString( "UTF-8" ) );
		}
		finally
		{
			conn.disconnect();
		}
	}
}
