package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Screen units, bundled images and the view state flags shared by the street view classes.
 */
public class ScreenUtil2 {
	/** A forward/backward fetch is running. */
	public static boolean isFetching = false;
	/** The panorama is loading and shows its progress bar. */
	public static boolean streetViewShowing = false;
	/** The road selection dialog is open. */
	public static boolean dialogShowing = false;
	/** Touches are ignored while set. */
	public static boolean touchLocked = false;

	public static int dpToPx(int dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	/**
	 * An image from the assets, or null when it is missing.
	 */
	public static Bitmap loadBitmap(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
