package unnamed;

import android.graphics.Rect;

import com.qualelin.TV.TrueVision.DMIOnline;

/**
 * Where a tile of the online image lies on the screen.
 */
public class TileGeometry {

	/**
	 * The rectangle of the tile at row i, column j, from the view's offset and scale.
	 */
	public static Rect getTileRect(DMIOnline view, int i, int j) {
		int size = (int) (GlobalSettings2.tileSize.getWidth() * view.getScale());
		int left = view.getLeft() + (int) view.getOffsetX() + j * size;
		int top = view.getTop() + (int) view.getOffsetY() + i * size;
		return new Rect(left, top, left + size, top + size);
	}

	public static boolean intersects(Rect a, Rect b) {
		return Rect.intersects(a, b);
	}
}
