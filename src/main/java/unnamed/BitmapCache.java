/*
 * Lazy process-wide singleton that keeps each bitmap in a map by name, so each name is loaded
 * through ScreenUtil2 at most once and later served from memory. The class holds no code that
 * removes entries.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

public class BitmapCache {

	private static BitmapCache instance;

	private HashMap bitmapMap = new HashMap();

	private BitmapCache() {
	}

	public static BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public Bitmap getBitmap(Context context, String name) {
		Bitmap bitmap;

		if (bitmapMap.containsKey(name)) {
			bitmap = (Bitmap) bitmapMap.get(name);
		} else {
			bitmap = ScreenUtil2.loadBitmap(context, name);
			putBitmap(bitmap, name);
		}

		return bitmap;
	}

	private void putBitmap(Bitmap bitmap, String name) {
		bitmapMap.put(name, bitmap);
	}

}
