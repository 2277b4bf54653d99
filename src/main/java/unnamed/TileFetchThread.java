/*
 * Fetches one tile image by URL from the shared tile cache or through StationRepository, then
 * posts it to a TileFetchHandler using its tile id as the message code.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.qualelin.TV.TrueVision.TrueVision;

class TileFetchThread extends Thread
{
	String url;
	TileLoader loader;
	int tileId;
	/**
	 * Handler's no-argument constructor binds to the looper of the thread that builds this object,
	 * so results are handled there, not on the fetch thread.
	 */
	private Handler handler = new TileFetchHandler(this);

	public TileFetchThread(String address, int type, TileLoader loader)
	{
		this.url = address;
		this.loader = loader;
		tileId = type;
	}

	@Override
	public void run()
	{
		Message msg = new Message();
		msg.what = tileId;

		try
		{
			// The cancel flag is checked before each step, so a loader cancel can stop the fetch
			// before the message is sent.
			if (loader.cancelled)
			{
				return;
			}

			// Whole-image lookups use the URL with row, column and level all 0 and the final
			// argument 2.
			if (TrueVision.tileCache.contains(this.url, 0, 0, 0, 2))
			{
				if (loader.cancelled)
				{
					return;
				}
				msg.obj = TrueVision.tileCache.get(url, 0, 0, 0, 2);
				handler.sendMessage(msg);
			}
			else
			{
				if (loader.cancelled)
				{
					return;
				}
				Bitmap bitmap = StationRepository.loadTile(
				                    this.url,
				                    0,
				                    0,
				                    0,
				                    Axis.DEFAULT);

				// A null load sends no message, so the handler's slot keeps its previous bitmap.
				if (bitmap != null)
				{
					if (loader.cancelled)
					{
						return;
					}
					msg.obj = bitmap;
					handler.sendMessage(msg);
				}
			}
		}
		catch (Exception e1)
		{
		}
	}
}
