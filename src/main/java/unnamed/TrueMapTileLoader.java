/*
 * Loads a tile bitmap from the station repository, passing option 4 when the render mode is 100 or
 * 101 and 0 otherwise. A TrueMapException is printed and yields null.
 */
package unnamed;

import android.graphics.Bitmap;

import com.qualelin.TV.Exception.TrueMapException;

public class TrueMapTileLoader
{
	public static Bitmap loadTileFromMap(String axis, int level, int row, int col) {
		int option = (RenderConfig.mode == 100) || (RenderConfig.mode == 101) ? 4 : 0;
		Bitmap result = null;
		try {
			result = StationRepository.loadBitmap(axis, option, level, row, col);
		}
		catch (TrueMapException e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
