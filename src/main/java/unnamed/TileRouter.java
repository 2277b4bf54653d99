/*
 * Chooses a loader by the static sourceMode: 1 reads local packed files, 0 asks the map repository
 * by name, and other values return null.
 */
package unnamed;

import android.graphics.Bitmap;

public class TileRouter {

	public static boolean enabled = false;
    public static int sourceMode = 1;

	public static Bitmap loadTile(TileSource type, int x, int y, int zoom)
	{
    	if (sourceMode == 1)
          	return TileFileReader.decodeTile(type, x, y, zoom);
        if (sourceMode == 0)
          	return TrueMapTileLoader.loadTileFromMap(type.name, x, y, zoom);
        return null;
	}
}
