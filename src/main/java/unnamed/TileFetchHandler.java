/*
 * Receives fetched tile bitmaps from TileFetchThread and places each one in the map view's tile
 * set by slot, then arranges the tiles again.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.Exception.TrueMapException;

class TileFetchHandler extends Handler
{
	final TileFetchThread task;

	TileFetchHandler(TileFetchThread loader)
	{
		task = loader;
	}

	@Override
	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		Bitmap bmp = (Bitmap)message.obj;

		// The what code is the tile id given to TileFetchThread: 1 sets the left bitmap, 2 the
		// right and 0 the main one, and each branch then calls arrangeTiles.
		if (message.what == 1)
		{
			task.loader.mapView.tiles.setLeftBitmap(bmp);

			try
			{
				task.loader.mapView.arrangeTiles();
			}
			catch (TrueMapException e)
			{
				// A failed arrangement is printed and ignored, so the bitmap stays set.
				e.printStackTrace();
			}
		}
		else if (message.what == 2)
		{
			task.loader.mapView.tiles.setRightBitmap(bmp);

			try
			{
				task.loader.mapView.arrangeTiles();
			}
			catch (TrueMapException e)
			{
				e.printStackTrace();
			}
		}
		else if (message.what == 0)
		{
			task.loader.mapView.tiles.setMainBitmap(bmp);

			try
			{
				task.loader.mapView.arrangeTiles();
			}
			catch (TrueMapException e)
			{
				e.printStackTrace();
			}
		}
	}
}
