/*
 * Loads each queued tile on the running thread through TileRouter and posts every non-null bitmap
 * to the handler. A tile's message carries x in arg1, y in arg2 and the bitmap in obj. A failing
 * tile is skipped without stopping the rest. After the last tile the list is cleared and END_MSG
 * is sent when the done flag is 1.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class TileLoadTask implements Runnable {
    public TileSource source;
    public int zoom = 0;
    public int notifyDone;
    public static int START_MSG = 1;
    public static int END_MSG = 2;
    /**
     * Never assigned, so tile messages use what 0, distinct from START_MSG and END_MSG.
     */
    public static int TILE_MSG;
    public int tileX = 0;
    public int tileY = 0;
    public List tiles = new ArrayList();
    public Handler handler;

    public TileLoadTask() {
    }

    /**
     * @param zoom the zoom to set
     */
    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    /**
     * @param source the source to set
     */
    public void setSource(TileSource source) {
        this.source = source;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Queues tiles to load; when doneFlag is 1 an END_MSG is sent after the last tile.
     */
    public void addTiles(List value, int doneFlag) {
        notifyDone = doneFlag;
        // Appends rather than replaces, so the caller may clear its own list afterwards.
        tiles.addAll(value);
    }

    @Override
    public void run() {
        try {
        	int i = 0;
			while(i<tiles.size()) {
				int x = ((TilePoint)tiles.get(i)).x;
				int y = ((TilePoint)tiles.get(i)).y;
				try {
                    Bitmap tileData = TileRouter.loadTile(source, x, y, zoom);
                    if (tileData != null) {
                        Message msg = Message.obtain(null, TILE_MSG, x, y, tileData);
                        handler.sendMessage(msg);
                    }
				} catch (Exception e) {
                }
				i++;
			}
			tiles.clear();
			if (notifyDone == 1) {
	            Message msg = new Message();
	            msg.what = END_MSG;
	            handler.sendMessage(msg);
			}
        }
        catch (Exception e) {
        }
    }
}
