package com.calnenix.mobile.analytics;

import android.graphics.Bitmap;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A factor whose variation is an image; it is downloaded when the factor is created and is ready once loaded.
 */
class WTOptImageFactor extends WTOptFactor
{
	protected final String imageUrl;
	protected volatile Bitmap image;

	protected WTOptImageFactor( String imageUrl, String name, String identifier, String cacheStatus )
	{
		super( name, identifier, 0, cacheStatus );
		this.imageUrl = imageUrl;
		download();
	}

	protected WTOptImageFactor( String imageUrl, String factorIdentifier, long testIdentifier, String wtIdentifier,
			String cacheStatus )
	{
		super( factorIdentifier, wtIdentifier, testIdentifier, cacheStatus );
		this.imageUrl = imageUrl;
		download();
	}

	private void download()
	{
		try
		{
			WTOptTaskDownloadImage task = new WTOptTaskDownloadImage();
			WTOptimizeManager.getSharedInstance().downloadImage( new URL( imageUrl ), task.new ICompletionCallback( this )
			{
				@Override
				protected void onImageDownloaded( Bitmap bitmap )
				{
					if ( bitmap != null )
					{
						image = bitmap;
						notifyReady();
					}
				}
			} );
		}
		catch ( MalformedURLException e )
		{
			WTCoreLog.error( "Bad image factor URL: " + imageUrl );
		}
	}

	@Override
	protected boolean isDownloaded()
	{
		return image != null;
	}

	@Override
	protected byte[] rawValue()
	{
		return imageUrl.getBytes();
	}
}
